/*
 * Returns SharedPreferences for a file name, encrypted when possible: getSharedPref opens
 * EncryptedSharedPreferences with a keystore master key and, on first use, moves the plain entries
 * of that name into it. If key or file setup throws, the plain private preferences of that name
 * are returned instead. A "migrate" flag in the encrypted file records that migration is done.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

public class SecureSharedPref {
    private final static String TAG="SecureSharedPref";
    Context context;
    public SecureSharedPref(Context context){
        this.context=context;
    }
    public SharedPreferences getSharedPref(String SHARED_FILE_NAME){
        // Names use AES256-SIV and values AES256-GCM; the master key is created in the keystore on
        // the first call and reused afterwards.
        KeyGenParameterSpec keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC;
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = EncryptedSharedPreferences.create(SHARED_FILE_NAME,
                    MasterKeys.getOrCreate(keyGenParameterSpec),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            migrateUnsecurePref(sharedPreferences,SHARED_FILE_NAME);
        } catch (GeneralSecurityException e) {
            Log.e(TAG,"Error al obtener secure sharedPref",e);
        }catch (IOException e){
            Log.e(TAG,"Error al obtener secure sharedPref",e);

        }
        // Null only when getOrCreate or create threw; the fallback file stores values unencrypted.
        if(sharedPreferences==null){
            return context.getSharedPreferences(SHARED_FILE_NAME,Context.MODE_PRIVATE);
        }else{
            return sharedPreferences;
        }
    }
    /**
     * Runs on every getSharedPref call but copies only while "migrate" is false. Each value is
     * committed before its plain entry is removed, and the flag is written last, so an interrupted
     * run repeats on the next call.
     */
    private void  migrateUnsecurePref(SharedPreferences secureSharedPref,String SHARED_FILE_NAME){
        if(secureSharedPref.getBoolean("migrate",false)){
            Log.i(TAG,"shared pref is migrated");
        }else{
            SharedPreferences.Editor editorEnc = secureSharedPref.edit();
            SharedPreferences sharedPreferences =  context.getSharedPreferences(SHARED_FILE_NAME,Context.MODE_PRIVATE);
            for(Map.Entry<String,?> entry : sharedPreferences.getAll().entrySet()){
            String keyName=entry.getKey();
                // These two entries hold the encryption library's own keysets, not app data, so
                // they are left alone.
                if(!keyName.equalsIgnoreCase( "__androidx_security_crypto_encrypted_prefs_key_keyset__")&&
                    !keyName.equalsIgnoreCase( "__androidx_security_crypto_encrypted_prefs_value_keyset__")){
                Object value=entry.getValue();
                    if(value instanceof Integer){
                        editorEnc.putInt(keyName, (Integer) value).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else if(value instanceof Boolean){
                        editorEnc.putBoolean(keyName, (Boolean) value).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else if(value instanceof Long){
                        editorEnc.putLong(keyName, (Long) value).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else if(value instanceof Float){
                        editorEnc.putFloat(keyName, (Float) value).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else{
                        editorEnc.putString(keyName, (String) value).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }
                }
            }
            editorEnc.putBoolean("migrate",true).commit();
        }
    }
}
