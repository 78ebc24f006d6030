/*
 * Builds and shows an alert dialog that tells the user voice data is missing for a chosen
 * Language. The dialog offers voice buttons that open store pages, plus a button that opens the
 * system text-to-speech settings. show() stores the calling activity in mActivity, inflates the
 * layout, fills in the message and wires the positive and negative buttons. It then calls
 * populateVoiceButtons, which uses the per-language lookup helpers to pick flag drawables, labels
 * and package ids, and decides which buttons to reveal. Every helper and every click listener
 * reads mActivity, so show() must first have run with a non-null activity.
 */
package DalriDor.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talratro.android.tts.Language;

public class TtsVoiceInstallDialog {

	/**
	 * Assigned by show() and read later by the helpers and by the click listeners when clicked. It
	 * stays null until show() receives a non-null activity.
	 */
	Activity mActivity = null;

	/**
	 * Maps a language to the localized label for btn_Ivona. Languages without a case, such as
	 * tr_TR, fall back to the en_US label, which matches the en_US fallbacks of getIvonaVoiceId
	 * and getVoiceFlagResId.
	 */
	private String getIvonaVoiceName(Language language) {
		
		switch (language) {
		case en_US:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_us);
		case en_GB:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_gb);
		case de_DE:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_de_de);
		case it_IT:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_it_it);
		case pl_PL:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_pl_pl);
		case fr_FR:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_fr_fr);
		case es_ES:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_es_es);
		case es_US:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_es_us);
		default:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_ivona_en_us);
		}
	}

	/**
	 * Picks the flag drawable shown on both btn_SvoxFemale and btn_SvoxMale. The default branch
	 * sits in the middle of the switch, but Java matches cases regardless of their position. So
	 * only languages without a case, such as es_US or hi_IN, get svox_us. zh_CN and zh_ZH share
	 * one drawable.
	 */
	private int getSvoxFlagResId(Language language) {
		
		switch (language) {
		case en_US:
			return R.drawable.svox_us;
		case en_GB:
			return R.drawable.svox_uk;
		case de_DE:
			return R.drawable.svox_de;
		case it_IT:
			return R.drawable.svox_it;
		case pl_PL:
			return R.drawable.svox_pl;
		case fr_FR:
			return R.drawable.svox_fr;
		case es_ES:
			return R.drawable.svox_es;
		default:
			return R.drawable.svox_us;
		case tr_TR:
			return R.drawable.svox_tr;
		case pt_BR:
			return R.drawable.svox_br;
		case hu_HU:
			return R.drawable.svox_hu;
		case nl_NL:
			return R.drawable.svox_nl;
		case zh_CN:
		case zh_ZH:
			return R.drawable.svox_zh;
		case th_TH:
			return R.drawable.svox_th;
		case ru_RU:
			return R.drawable.svox_ru;
		case sk_SK:
			return R.drawable.svox_sk;
		case pt_PT:
			return R.drawable.svox_pt;
		case cs_CZ:
			return R.drawable.svox_cs;
		}
	}

	/**
	 * Flag drawable for btn_Ivona. Its cases are exactly the eight languages for which
	 * populateVoiceButtons sets ivonaVisible to 1, and every other language gets ivona_us.
	 */
	private int getVoiceFlagResId(Language language) {
		
		switch (language) {
		case en_US:
			return R.drawable.ivona_us;
		case en_GB:
			return R.drawable.ivona_uk;
		case de_DE:
			return R.drawable.ivona_de;
		case it_IT:
			return R.drawable.ivona_it;
		case pl_PL:
			return R.drawable.ivona_pl;
		case fr_FR:
			return R.drawable.ivona_fr;
		case es_ES:
			return R.drawable.ivona_es;
		case es_US:
			return R.drawable.ivona_es_us;
		default:
			return R.drawable.ivona_us;
		}
	}

	private int getGoogleTtsFlagResId() {
		return R.drawable.google_tts;
	}

	/**
	 * Returns the localized language name that show() substitutes into the dialog message.
	 * Languages without a case, such as en_IN or es_US, get a fixed placeholder instead of a
	 * resource string.
	 */
	private String getLanguageSummary(Language language) {
		
		switch (language) {
		case en_US:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_en_us);
		case en_GB:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_en_gb);
		case de_DE:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_de_de);
		case it_IT:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_it_it);
		case pl_PL:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_pl_pl);
		case fr_FR:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_fr_fr);
		case es_ES:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_es_es);
		case tr_TR:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_tr_tr);
		case pt_BR:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_pt_br);
		case nl_NL:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_nl_nl);
		case hu_HU:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_hu_hu);
		case zh_CN:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_zh_cn);
		case ru_RU:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_ru_ru);
		case th_TH:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_th_th);
		case zh_ZH:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_zh_zh);
		case cs_CZ:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_cs_cz);
		case sk_SK:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_sk_sk);
		case pt_PT:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_pt_pt);
		case hi_IN:
			return (String) mActivity.getResources().getText(R.string.pref_list_language_summary_hi_in);
		default:
			return new String("UNKOWN");
		}
	}

	private String getGoogleTtsName() {
		return mActivity.getResources().getString(R.string.app_install_tts_voice_button_google_tts);
	}

	/**
	 * Builds the suffix that is appended to the trial package prefix in populateVoiceButtons.
	 * voiceIndex 0 selects the male code and any other value the female one: (de_DE, 0) gives
	 * deu_deu_male_trial and (it_IT, 1) gives ita_ita_fem_trial. es_ES and nl_NL change prefix
	 * scheme by index: (es_ES, 0) gives spa_esp_male_trial, while (es_ES, 1) gives
	 * es_es_fem_trial. zh_CN and zh_ZH ignore the gender code and use the index to choose between
	 * two fixed fem ids.
	 */
	private String getTrialVoiceCode(Language language, int voiceIndex) {
		String code = "fem";
		if (voiceIndex == 0)
			code = "male";
		
		switch (language) {

		case en_US:
			return "eng_usa_" + code + "_trial";
		case en_GB:
			return "eng_gbr_" + code + "_trial";
		case de_DE:
			return "deu_deu_" + code + "_trial";
		case it_IT:
			return "ita_ita_" + code + "_trial";
		case pl_PL:
			return "pol_pol_" + code + "_trial";
		case fr_FR:
			return "fr_fr_" + code + "_trial";
		case es_ES:
			if (voiceIndex == 0)
				return "spa_esp_" + code + "_trial";
			return "es_es_" + code + "_trial";
		case nl_NL:
			if (voiceIndex == 0)
				return "nld_nld_" + code + "_trial";
			return "nl_nl_" + code + "_trial";
		case tr_TR:
			return "tur_tur_" + code + "_trial";
		case pt_BR:
			return "por_bra_" + code + "_trial";
		case ru_RU:
			return "rus_rus_" + code + "_trial";
		case zh_CN:
		case zh_ZH:
			if (voiceIndex == 0)
				return "cmn_chn_fem_trial";
			return "yue_chn_fem_trial";
		case cs_CZ:
			return "ces_cze_" + code + "_trial";
		case hu_HU:
			return "hun_hun_" + code + "_trial";
		case th_TH:
			return "tha_tha_" + code + "_trial";
		case sk_SK:
			return "slk_svk_" + code + "_trial";
		case pt_PT:
			return "por_prt_" + code + "_trial";
		default:
			return "eng_usa_" + code + "_trial";
		}
	}

	/**
	 * Voice id appended to the package prefix of ivona_market_link. Languages without a case reuse
	 * the en_US id.
	 */
	private String getIvonaVoiceId(Language language) {
		
		switch (language) {
		case en_US:
			return "eng.usa.kendra";
		case en_GB:
			return "eng.gbr.amy";
		case de_DE:
			return "deu.deu.marlene";
		case it_IT:
			return "ita.ita.giorgio";
		case pl_PL:
			return "pol.pol.maja";
		case fr_FR:
			return "fra.fra.celine";
		case es_ES:
			return "spa.esp.conchita";
		case es_US:
			return "spa.usa.penelope";
		default:
			return "eng.usa.kendra";
		}
	}

	/**
	 * Label text for the two trial-voice buttons; populateVoiceButtons passes index 0 for
	 * btn_SvoxMale and 1 for btn_SvoxFemale. Cases with no index test, such as pl_PL or hu_HU,
	 * return the female label for both indexes. populateVoiceButtons sets svoxVisible to 1 for
	 * each of those languages, so only the female button is revealed. For zh_CN and zh_ZH, the
	 * index chooses between the mandarin and cantonese labels rather than a gender.
	 */
	private String getVoiceLabel(Language language, int voiceIndex) {
		
		switch (language) {

		case en_US:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_fem);
		case en_GB:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_gb_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_gb_fem);
		case de_DE:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_de_de_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_de_de_fem);
		case it_IT:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_it_it_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_it_it_fem);
		case pl_PL:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_pl_pl_fem);
		case fr_FR:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_fr_fr_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_fr_fr_fem);
		case es_ES:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_es_es_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_es_es_fem);
		case tr_TR:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_tr_tr_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_tr_tr_fem);
		case hu_HU:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_hu_hu_fem);
		case pt_BR:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_pt_br_fem);
		case pt_PT:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_pt_pt_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_pt_pt_fem);
		case nl_NL:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_nl_nl_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_nl_nl_fem);
		case zh_CN:
		case zh_ZH:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_zh_zh_mandarin);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_zh_zh_cantonese);
		case ru_RU:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_ru_ru_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_ru_ru_fem);
		case th_TH:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_th_th_fem);
		case cs_CZ:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_cs_cz_fem);
		case sk_SK:
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_sk_sk_fem);
		default:
			if (voiceIndex == 0)
				return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_male);
			return mActivity.getResources().getString(R.string.app_install_tts_voice_button_svox_en_us_fem);
		}
	}

	/**
	 * Configures the four voice buttons and their dividers in the inflated layout for one
	 * language. All link and label strings are computed up front, even for buttons that stay
	 * hidden. For es_US, for example, the trial labels come from getVoiceLabel's en_US default.
	 * This method only ever sets visibility to VISIBLE and never lowers it, so a button outside
	 * the chosen cases keeps whatever visibility the layout gives it.
	 */
	private void populateVoiceButtons(View layout, Language language)
	{
		String google_tts_market_link     = "market://details?id="+"com.google.android.tts";
		String svox_female_trial_link  = "market://details?id="+"com.svox.classic.langpack."+getTrialVoiceCode(language, 1)+"#?t=W251bGwsMSwyLDIxMiwiY29tLnN2b3guY2xhc3NpYy5sYW5ncGFjay5wb3JfcHJ0X2ZlbV90cmlhbCJd";
		String svox_male_trial_link    = "market://details?id="+"com.svox.classic.langpack."+getTrialVoiceCode(language, 0)+"#?t=W251bGwsMSwyLDIxMiwiY29tLnN2b3guY2xhc3NpYy5sYW5ncGFjay5wb3JfcHJ0X2ZlbV90cmlhbCJd";
		String ivona_market_link          = "market://details?id="+"com.ivona.tts.voicebeta."+getIvonaVoiceId(language)+"&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5pdm9uYS50dHMudm9pY2ViZXRhLmVuZy5nYnIuYW15Il0.";

		// Visible label: the provider name followed by a parenthesised free or trial tag taken
		// from resources.
		String android_google_tts_voice_name = new String(getGoogleTtsName() + " ("+mActivity.getResources().getString(R.string.app_tts_voice_free)+")");
		String android_svox_female_voice_name = new String(getVoiceLabel(language, 1) + " ("+mActivity.getResources().getString(R.string.app_tts_voice_trial)+")");
		String android_svox_male_voice_name   = new String(getVoiceLabel(language, 0) + " ("+mActivity.getResources().getString(R.string.app_tts_voice_trial)+")");
		String android_ivona_voice_name     = new String(getIvonaVoiceName(language) + " ("+mActivity.getResources().getString(R.string.app_tts_voice_free)+")");


		Button btn_GoogleTts = (Button) layout.findViewById(R.id.ttsVoice01);
		Button btn_SvoxFemale = (Button) layout.findViewById(R.id.ttsVoice02);
		Button btn_SvoxMale = (Button) layout.findViewById(R.id.ttsVoice03);
		Button btn_Ivona = (Button) layout.findViewById(R.id.ttsVoice04);

		View divider01 = layout.findViewById(R.id.ttsVoiceSeparator01);
		View divider02 = layout.findViewById(R.id.ttsVoiceSeparator02);
		View divider03 = layout.findViewById(R.id.ttsVoiceSeparator03);
		View divider04 = layout.findViewById(R.id.ttsVoiceSeparator04);

		// Only the left drawable slot is set; the zeros leave top, right and bottom empty. Both
		// trial buttons get the same flag.
		btn_GoogleTts.setCompoundDrawablesWithIntrinsicBounds(getGoogleTtsFlagResId(), 0, 0, 0);
		btn_SvoxFemale.setCompoundDrawablesWithIntrinsicBounds(getSvoxFlagResId(language), 0, 0, 0);
		btn_SvoxMale.setCompoundDrawablesWithIntrinsicBounds(getSvoxFlagResId(language), 0, 0, 0);
		btn_Ivona.setCompoundDrawablesWithIntrinsicBounds(getVoiceFlagResId(language), 0, 0, 0);

		// Visibility codes set per language below. For svoxVisible, 1 reveals only the female
		// button and 2 reveals both. A language without a case keeps all three at 0.
		int googleTtsVisible = 0; // 0: hidden, 1: Visible
		int svoxVisible = 0; // 0: hidden, 1: Visible f, 2: Visible m+f
		int ivonaVisible = 0; // 0: hidden, 1: Visible

		// Worked cases as googleTtsVisible/svoxVisible/ivonaVisible: pl_PL gives 1/1/1, so the
		// female trial button is shown without the male one. cs_CZ gives 0/1/0, the female trial
		// only. es_US gives 1/0/1, with no trial buttons. en_IN raises only googleTtsVisible.
		switch (language) {
		case en_US:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 1;
			break;
		case en_GB:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 1;
			break;
		case en_IN:
			googleTtsVisible = 1;
			break;
		case de_DE:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 1;
			break;			
		case fr_FR:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 1;
			break;
		case it_IT:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 1;
			break;
		case es_ES:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 1;
			break;
		case pl_PL:
			googleTtsVisible = 1;
			svoxVisible = 1;
			ivonaVisible = 1;
			break;
		case th_TH:
			googleTtsVisible = 1;
			svoxVisible = 1;
			break;
		case pt_BR:
			googleTtsVisible = 1;
			svoxVisible = 1;
			break;
		case hi_IN:
			googleTtsVisible = 1;
			break;
		case cs_CZ:
			googleTtsVisible = 0;
			svoxVisible = 1;
			ivonaVisible = 0;
			break;
		case nl_NL:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 0;
			break;
		case tr_TR:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 0;
			break;
		case hu_HU:
			googleTtsVisible = 0;
			svoxVisible = 1;
			ivonaVisible = 0;
			break;
		case ru_RU:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 0;
			break;
		case zh_CN:
		case zh_ZH:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 0;
			break;
		case sk_SK:
			googleTtsVisible = 0;
			svoxVisible = 1;
			ivonaVisible = 0;
			break;
		case es_US:
			googleTtsVisible = 1;
			svoxVisible = 0;
			ivonaVisible = 1;			
			break;
		case pt_PT:
			googleTtsVisible = 1;
			svoxVisible = 2;
			ivonaVisible = 0;
			break;
		}
		
	    
	    // The Google TTS button is revealed only on API level 15 (ICE_CREAM_SANDWICH_MR1) and
	    // above. On older devices googleTtsVisible has no effect, so en_IN and hi_IN reveal no
	    // voice button there.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
	    	switch (googleTtsVisible)
	    	{
	    	case 1:
	    		btn_GoogleTts.setText("  "+android_google_tts_voice_name);
	    		btn_GoogleTts.setVisibility(View.VISIBLE);
	    		divider01.setVisibility(View.VISIBLE);
	    		break;
	    	case 0:
	    		//hide
	    		break;
	    	}
	    }
		
		// Case 2 has no break and falls through into case 1. So svoxVisible 2 reveals the male
		// button with divider03 and then also the female button with divider02.
		switch (svoxVisible)
		{
		case 2:
			btn_SvoxMale.setText("  "+android_svox_male_voice_name);
			btn_SvoxMale.setVisibility(View.VISIBLE);
			divider03.setVisibility(View.VISIBLE);
		case 1:
			btn_SvoxFemale.setText("  "+android_svox_female_voice_name);
			btn_SvoxFemale.setVisibility(View.VISIBLE);
			divider02.setVisibility(View.VISIBLE);
			break;
		case 0:
			//hide
			break;
		}
		
		switch (ivonaVisible)
		{
		case 1:
			btn_Ivona.setText("  "+android_ivona_voice_name);
			btn_Ivona.setVisibility(View.VISIBLE);
			divider04.setVisibility(View.VISIBLE);
			break;
		case 0:
			//hide
			break;
		}

		// Listeners are attached to all four buttons whether or not they were revealed. Each one
		// receives this dialog object, so it reads mActivity when clicked rather than when it is
		// constructed.
		btn_GoogleTts.setOnClickListener(new GoogleTtsMarketListener(this, google_tts_market_link));
		btn_SvoxFemale.setOnClickListener(new SvoxFemaleTrialListener(this, svox_female_trial_link));
		btn_SvoxMale.setOnClickListener(new SvoxMaleTrialListener(this, svox_male_trial_link));
		btn_Ivona.setOnClickListener(new OpenUrlClickListener(this, ivona_market_link));
	}

	/**
	 * A null activity makes this call a no-op and leaves any earlier mActivity in place. mActivity
	 * is assigned before anything else because getLanguageSummary, populateVoiceButtons and the
	 * listeners all read it.
	 */
	public void show(Language language, Activity activity) {

		if (activity != null) {

			mActivity = activity;

			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.language, (ViewGroup) mActivity.findViewById(R.id.languageLayout));

			// The message resource serves as a format template, with the language summary as its
			// one argument; for en_IN this is the placeholder from getLanguageSummary.
			String msg = String.format((String) mActivity.getResources().getText(R.string.app_install_tts_voice_data_message),
					getLanguageSummary(language));

			TextView text = (TextView) layout.findViewById(R.id.installTtsVoiceMessage);
			text.setText(msg);

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

			// The dialog is created bare from the builder, and its title, icon, view and buttons
			// are then set on the dialog itself before it is shown.
			@SuppressWarnings("deprecation")
			AlertDialog ttsVoiceAlertDialog = builder.create();
			ttsVoiceAlertDialog.setTitle(mActivity.getString(R.string.app_install_tts_data_title));
			ttsVoiceAlertDialog.setIcon(R.drawable.ic_launcher);

			ttsVoiceAlertDialog.setView(layout);

			// Being cancelable lets the back key dismiss the dialog; the negative button dismisses
			// it too, through CancelDialogListener.
			ttsVoiceAlertDialog.setCancelable(true);

			// The positive button runs OpenTtsSettingsListener, which cancels this dialog before
			// starting the settings screen.
			ttsVoiceAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.app_open_tts_setting),
					new OpenTtsSettingsListener(this));
			ttsVoiceAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.app_cancel),
					new CancelDialogListener());

			// Runs after setView, but it changes the same layout object the dialog holds, so its
			// changes still appear when the dialog is shown.
			populateVoiceButtons(layout, language);

			// Showing is skipped when the activity is already finishing, because the dialog window
			// needs a live activity; in that case the built dialog is simply discarded.
			if (!mActivity.isFinishing()) {
				ttsVoiceAlertDialog.show();
			}
		}
	}

}
