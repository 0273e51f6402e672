/*
 * Stores one string under key RCode in the private pf_rcode preferences file; getRCode returns an
 * empty string until saveRCode has run.
 */
package com.calvidor.managementlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RCodePrefer
{
   private SharedPreferences mPreferences;
   private static final String PF_NAME = "pf_rcode";
   private static final String KEY = "RCode";

   public RCodePrefer(Context context)
   {
      mPreferences = context.getSharedPreferences(PF_NAME, Context.MODE_PRIVATE);
   }

   public void saveRCode(String rCode)
   {
      SharedPreferences.Editor editor = mPreferences.edit();
      editor.putString(KEY, rCode);
      // commit writes to storage before returning.
      editor.commit();
   }

   public String getRCode()
   {
      return mPreferences.getString(KEY, "");
   }
}
