package com.talratro.android.nightclock;

import android.support.v4.app.NotificationCompat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.talratro.android.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NightClock {

	private PowerManager.WakeLock wakeLock;
	private Activity activity;
	/**
	 * Activities finished together by clearActivities. It is a raw list that allows duplicates and
	 * exists only after initialize.
	 */
	private List activities;
	private Context context;
	private boolean active;
	private boolean initialized;
	private NotificationManager notificationManager;
	private boolean showNotification;
	private Class serviceClass;
	private Class activityClass; 
	private String title;
	private String text;
	private String action;
	private int icon;
	private int notificationId;

	@SuppressWarnings({"rawtypes", "unchecked"})
	public NightClock() {
		this.wakeLock = null;
		this.activity = null;
		this.activities = null;
		this.context = null;
		this.active = false;
		this.initialized = false;
		this.notificationManager = null;
		this.showNotification = true;
		this.serviceClass = null;
		this.activityClass = null;
		this.title = "";
		this.text = "";
		this.action = "";
		this.icon = 0;
		this.notificationId = 0;
	}

	/**
	 * Retorna um valor que indica se o recurso de noite está ativo.
	 * @return
	 * True se está ativo caso contrário false.
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * Adiciona uma instânsia de Activity ao histórico de navegação do 
	 * usuário. Este método é utilizado para permitir que as Activitys
	 * sejam finalizadas todas de uma só vez, inclusive o historico 
	 * da navegação.
	 * @param activity
	 * Instância de Activity para ser adicionada ao histórico de navegação.
	 * @return
	 * True se OK, caso contrário, false.
	 */
	@SuppressWarnings("unchecked")
	public boolean addActivity(Activity activity) {
		boolean added = false;

		// Returns false before initialize, since the list does not exist yet.
		if (this.initialized) {
			added = this.activities.add(activity);
		}

		return added;
	}

	public boolean initialize(Context applicationContext, Class serviceClass, Class activityClass, String title, String text, String action, int icon) {
		// Starts from the current flag, so a second call returns true without changing anything.
		boolean initialized = this.initialized;

		// Refused while active.
		if (applicationContext != null && !this.initialized && !this.active) {
			this.context = applicationContext;
			this.serviceClass = serviceClass;
			this.activityClass = activityClass;
			this.title = title;
			this.text = text;
			this.action = action;
			this.icon = icon;
			// The icon resource id doubles as the notification id, so every post and cancel uses
			// the same slot.
			this.notificationId = icon;
			this.activities = new ArrayList();
			PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);

			if (powerManager != null) {
				// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE
				// keeps it on briefly after release; exit relies on both.
				this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "DalriDorService");

				// initialized stays false unless a wake lock was created; the NotificationManager
				// is not checked.
				if (this.wakeLock != null) {
					this.notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
					this.initialized = true;
					initialized = this.initialized;
				}
			}
		}

		return initialized;
	}

	public boolean activate(boolean finishActivities) {
		boolean activated = false;

		if (this.initialized) {
			if (finishActivities) {
				if (this.activity != null)  {
					Logger.info("DalriDorService", "NightClock: activity != null");
					this.activity.getCurrentFocus();
				} else {
					Logger.info("DalriDorService", "NightClock: activity == null");

					// NEW_TASK is required to start an Activity from a non-Activity context.
					// CLEAR_TOP drops instances above an existing one.
					Intent intent = new Intent(this.context, this.activityClass);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(intent);
				}

				// The history is finished after the main activity has been launched.
				this.clearActivities();
			}

			if (this.showNotification) {
				this.postNotification();
			}

			this.active = true;
			activated = true;
		}

		return activated;
	}

	/**
	 * Finaliza as Activities do histórico e a Activity registrada,
	 * inicia a Activity principal com FLAG_ACTIVITY_NEW_TASK e
	 * acorda a tela pelo wake lock.
	 * @return
	 * True se OK, caso contrário, false.
	 */
	public boolean exit() {
		boolean finished = false;

		if (this.initialized && this.active) {
			this.clearActivities();
			
			if (this.activity != null)  {
				this.activity.finish();
			}
			
			Intent intent = new Intent(this.context, this.activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		
			// Acquiring and releasing at once only wakes the screen. It is skipped when the lock
			// is already held, so a held lock is never released here.
			if (!this.wakeLock.isHeld()) {
				this.wakeLock.acquire();
				this.wakeLock.release();
			}
			
			finished = true;
		}

		return finished;
	}

	/**
	 * Finishes the activities but leaves them in the list until removeActivity.
	 */
	private void clearActivities() {
		if (this.activities != null && !this.activities.isEmpty()) {
			Logger.info("DalriDorService", "Clear activity history");
			Iterator iterator = this.activities.iterator();

			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();

				if (activity != null) {
					activity.finish();
				}
			}
		}
	}

	private void postNotification() {
		Intent stopIntent = new Intent(this.context, this.serviceClass); 
		stopIntent.setAction(this.action);
		// Request code 0 and no flags: a later call with an equal intent returns the existing
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, stopIntent, 0);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context);   
		notificationBuilder.setSmallIcon(this.icon);
		notificationBuilder.setContentText(this.text);
		notificationBuilder.setContentTitle(this.title);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setAutoCancel(false);

		Notification notification = notificationBuilder.build();
		// Assignment replaces any flags the builder set; the notification survives clear-all.
		notification.flags = Notification.FLAG_NO_CLEAR;
		this.notificationManager.notify(this.notificationId, notification);
	}

	/**
	 * Remove a instânsia de Activity do histórico de navegação do usuário.
	 * Desse modo a Activity não será finalizada junto com as outras caso o
	 * usuário deseje desligar o Night Clock pelo botão voltar.  
	 * @param activity
	 * Instância de Activity para ser removida do histórico de navegação.
	 * @return
	 * True se OK, caso contrário, false.
	 */
	public boolean removeActivity(Activity activity) {
		boolean removed = false;

		if (this.initialized) {
			removed = this.activities.remove(activity);
		}

		return removed;
	}

	public boolean deactivate(boolean finishActivity) {
		boolean deactivated = false;

		if (this.initialized) {
			// The history is finished only together with the registered activity.
			if (finishActivity && this.activity != null) {
				this.activity.finish();
				this.clearActivities();
			}

			this.notificationManager.cancel(this.notificationId);
			this.active = false;
			deactivated = true;
		}

		return deactivated;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean release() {
		boolean released = false;

		// Leaves active and the notification as they are; initialize still refuses while active.
		if (this.initialized) {
			if (this.wakeLock.isHeld()) {
				this.wakeLock.release();
			}

			this.initialized = false;
			released = true;
		}

		return released;
	}

	public void setShowNotification(boolean value) {
		if (this.initialized && this.active) {
			// Posts or cancels only on a change and only while active; the flag is stored either
			// way and read by activate.
			if (!this.showNotification && value) {
				this.postNotification();
			} else if (this.showNotification && !value) {
				this.notificationManager.cancel(this.notificationId);
			}
		}

		this.showNotification = value;
	}

}
