/*
 * Wraps one user list of instruments, identified by id, and routes each load, add or delete either
 * to the on-device store (id "-1") or to FluxListeUserInstruments. The local paths open the
 * database, change it, then pass its full contents to callLocal so the flux builds its headers and
 * lists from them, closing the database in a finally block. Results are read afterwards through
 * the getters, so call, callAdd or callDel must run first.
 */
package com.tellelio.maliste;

import android.content.Context;

import com.tellelio.flux.FluxListeUserInstruments;
import com.tellelio.models.Instrument;

import java.util.List;
import java.util.Vector;

public class MaListeInstruments
{
	private String id;
	/**
	 * Set only by the local duplicate check in callAdd and cleared at the start of each call; when
	 * null, getMessage falls back to the flux message.
	 */
	private String message;
	private MaListeLocale maListeLocale;
	private FluxListeUserInstruments fluxListeUserInstruments;
	
	/**
	 * id : non modifiable
	 * */
	public MaListeInstruments(String id, Context context)
	{
		this.id = id;
		fluxListeUserInstruments = new FluxListeUserInstruments(id);
		maListeLocale = MaListeLocale.getInstance(context);
	}
	
	public Vector<String> getHeaders()
	{
		return fluxListeUserInstruments.getHeaders();
	}
	
	public Vector<List<Instrument>> getListesInstruments()
	{
		return fluxListeUserInstruments.getListesInstruments();
	}

	public String getMessage()
	{
		return message != null ? message : fluxListeUserInstruments.getMessage();
	}
	
	/**
	 * Sums the sizes of all grouped lists, e.g. groups of 2 and 3 instruments give 5.
	 */
	public int count()
	{
		int count = 0;
		for(List<Instrument> liste : fluxListeUserInstruments.getListesInstruments())
			count += liste.size();
		
		return count;
	}
	
	public void call() throws Exception
	{
		message = null;
		// "-1" : liste locale
		if(id.equals("-1"))
		{
			maListeLocale.open();
			try
			{
				fluxListeUserInstruments.callLocal(maListeLocale.getInstruments());
			}
			finally
			{
				maListeLocale.close();
			}
		}
		else
			fluxListeUserInstruments.call();
	}
	
	public void callAdd(Instrument instrument) throws Exception
	{
		message = null;
		if(id.equals("-1"))
		{
			maListeLocale.open();
			try
			{
				// Duplicates are refused here because addInstrument itself inserts without
				// checking.
				if(maListeLocale.exist(instrument))
					message = instrument.getName() + " est déjé dans votre liste.";
				else
				{
					maListeLocale.addInstrument(instrument);
					fluxListeUserInstruments.callLocal(maListeLocale.getInstruments());
				}
			}
			finally
			{
				maListeLocale.close();
			}
		}
		else
			fluxListeUserInstruments.callAdd(instrument);
	}
	
	public void callDel(Instrument instrument) throws Exception
	{
		message = null;
		if(id.equals("-1"))
		{
			maListeLocale.open();
			try
			{
				maListeLocale.deleteInstrument(instrument);
				fluxListeUserInstruments.callLocal(maListeLocale.getInstruments());
			}
			finally
			{
				maListeLocale.close();
			}
		}
		else
			fluxListeUserInstruments.callDel(instrument);
	}
}
