/*
 * Keeps the login state in static fields mirrored from the default shared preferences, and adds an
 * instrument to the right list. init, log and disconnect write the preferences and then reload the
 * cached user id, hash key and device name. addInstrument stores the activity and instrument in
 * static fields and picks a target: the local list when not logged in, otherwise the user's only
 * list, a newly created one, or a choice dialog. addInstrumentToList performs the add and shows
 * the result in an alert.
 */
package com.tellelio.maliste;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.tellelio.R;
import com.tellelio.dialogs.DialogChoixListe;
import com.tellelio.flux.FluxListesUser;
import com.tellelio.models.Instrument;
import com.tellelio.models.ListeUser;
import com.xiti.android.XitiTag;

import java.util.List;

public class MaListeUtil
{
	private static final String USER_ID = "user_id";
	private static final String HASH_KEY = "hash_key";
	private static final String DEVICE_NAME = "device";
	
	/**
	 * True only when both the user id and the hash key are stored; set by init, log and
	 * disconnect.
	 */
	private static boolean logged;
	
	private static String userId;
	private static String hashKey;
	private static String deviceName;
	
	/**
	 * Read by addInstrumentToList and showError instead of a parameter, so addInstrument must set
	 * it before they run.
	 */
	private static Activity context;
	private static Instrument instrumentToAdd;
	
	public static void init(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		logged = preferences.contains(USER_ID) && preferences.contains(HASH_KEY);
		
		// The device model is written once and kept across later init calls.
		if(!preferences.contains(DEVICE_NAME))
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(DEVICE_NAME, Build.MODEL);
			editor.commit();
		}
		
		setValues(preferences);
	}
	
	public static boolean userLogged()
	{
		return logged;
	}

	public static String getUserId()
	{
		return userId;
	}

	public static String getHashKey()
	{
		return hashKey;
	}
	
	public static String getDeviceName()
	{
		return deviceName;
	}
	
	public static void log(Context context, String userid, String hashKey)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USER_ID, userid);
		editor.putString(HASH_KEY, hashKey);
		editor.commit();
		
		logged = true;
		setValues(preferences);
	}
	
	public static void disconnect(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(USER_ID);
		editor.remove(HASH_KEY);
		editor.commit();
		
		logged = false;
		setValues(preferences);
	}
	
	private static void setValues(SharedPreferences preferences)
	{
		userId = preferences.getString(USER_ID, null);
		hashKey = preferences.getString(HASH_KEY, null);
		deviceName = preferences.getString(DEVICE_NAME, null);
	}
	
	public static void addInstrument(Instrument instrument, Activity activity)
	{
		context = activity;
		instrumentToAdd = instrument;
		
		try
		{
			if(logged)
			{
				FluxListesUser fluxListes = new FluxListesUser();
				fluxListes.call();
				
				List<ListeUser> listes = fluxListes.getListes();
				
				// With no list yet, one is created with the localized default name and, as the
				// only list, taken at index 0 for the add; the analytics action is tagged only on
				// this path.
				if(listes.size() == 0)
				{
					fluxListes.callNew(context.getString(R.string.new_list));
					ListeUser listeUser = fluxListes.getListes().get(0);
					addInstrumentToList(listeUser);
					
					XitiTag.init(context,
							context.getString(R.string.XITI_SERVER),
							context.getString(R.string.XITI_ID),
							 "7");
					XitiTag.tagAction("ajout_valeur",XitiTag.XitiTagActionType.XitiTagActionTypeAction);
				}
				else if(listes.size() == 1)
				{
					ListeUser listeUser = listes.get(0);
					addInstrumentToList(listeUser);
				}
				else
				{
					// With two or more lists the add is left to the dialog, and no alert is shown
					// here.
					new DialogChoixListe(context, listes).show();
				}
			}
			else
			{
				ListeUser listeUser = ListeUser.getListeLocale();
				addInstrumentToList(listeUser);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showError();
		}
	}
	
	public static void addInstrumentToList(ListeUser listeUser)
	{
		try
		{
			MaListeInstruments maListeInstruments = new MaListeInstruments(listeUser.getId(), context);
			maListeInstruments.callAdd(instrumentToAdd);
			
			String message;
			
			// A non-null message means the local list already held the instrument; otherwise a
			// success text naming the instrument and the list is built.
			if(maListeInstruments.getMessage() != null)
				message = maListeInstruments.getMessage();
			else
				message = instrumentToAdd.getName() + " " + context.getString(R.string.ajout_ok) + " \"" + listeUser.getName() + "\"";
			
			new AlertDialog.Builder(context)
				.setTitle(R.string.ma_liste)
				.setMessage(message)
				.setNeutralButton("OK", null)
				.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showError();
		}
	}
	
	private static void showError()
	{
		new AlertDialog.Builder(context)
			.setTitle(R.string.ma_liste)
			.setMessage(R.string.ajout_error)
			.setNeutralButton("OK", null)
			.show();
	}
}
