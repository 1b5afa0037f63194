/*
 * Base activity that takes over the menu key on API level 16 devices with one specific
 * manufacturer string. On those devices key-down is swallowed and key-up opens the options menu.
 * Other keys and devices go to AppCompatActivity, and no instance state is saved.
 */
package com.elravia.coolify.flat.gui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

public class BaseActionBarActivity extends AppCompatActivity
{	
		
	public BaseActionBarActivity()
	{	
		super();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		// compareTo returning 0 means an exact, case-sensitive match.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (android.os.Build.VERSION.SDK_INT == 16)
                && (android.os.Build.MANUFACTURER.compareTo("LGE") == 0))
		{
            return true;
		}
		else
		{
            return super.onKeyDown(keyCode, event);
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (android.os.Build.VERSION.SDK_INT == 16) 
                && (android.os.Build.MANUFACTURER.compareTo("LGE") == 0))
		{
        	
            // The matching key-down was consumed, so the menu opens here on release.
            this.openOptionsMenu();
            return true;
                        
		}
		else
		{
            return super.onKeyUp(keyCode, event);
		}
		
	}
	
	/**
	 * Intentionally saves no instance state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		
	}
	
}
