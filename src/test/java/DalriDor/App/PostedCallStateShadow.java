package DalriDor.App;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Delivers the call state a listener gets on registering through the main looper, as Android
 * does, instead of at once inside listen().
 */
@Implements(TelephonyManager.class)
public class PostedCallStateShadow extends ShadowTelephonyManager
{
	@Implementation
	@Override
	protected void listen(PhoneStateListener listener, int flags)
	{
		new Handler(Looper.getMainLooper()).post(() -> PostedCallStateShadow.super.listen(listener, flags));
	}
}
