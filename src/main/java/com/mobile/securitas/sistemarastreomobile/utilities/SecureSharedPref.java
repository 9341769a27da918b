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
        if(sharedPreferences==null){
            return context.getSharedPreferences(SHARED_FILE_NAME,Context.MODE_PRIVATE);
        }else{
            return sharedPreferences;
        }
    }
    private void  migrateUnsecurePref(SharedPreferences secureSharedPref,String SHARED_FILE_NAME){
        if(secureSharedPref.getBoolean("migrate",false)){
            Log.i(TAG,"shared pref is migrated");
        }else{
            SharedPreferences.Editor editorEnc = secureSharedPref.edit();
            SharedPreferences sharedPreferences =  context.getSharedPreferences(SHARED_FILE_NAME,Context.MODE_PRIVATE);
            for(Map.Entry<String,?> key : sharedPreferences.getAll().entrySet()){
            String keyName=key.getKey();
                if(!keyName.equalsIgnoreCase( "__androidx_security_crypto_encrypted_prefs_key_keyset__")&&
                    !keyName.equalsIgnoreCase( "__androidx_security_crypto_encrypted_prefs_value_keyset__")){
                Object o=key.getValue();
                    if(o instanceof Integer){
                        editorEnc.putInt(keyName, (Integer) o).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else if(o instanceof Boolean){
                        editorEnc.putBoolean(keyName, (Boolean) o).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else if(o instanceof Long){
                        editorEnc.putLong(keyName, (Long) o).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else if(o instanceof Float){
                        editorEnc.putFloat(keyName, (Float) o).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }else{
                        editorEnc.putString(keyName, (String) o).commit();
                        sharedPreferences.edit().remove(keyName).apply();
                    }
                }
            }
            editorEnc.putBoolean("migrate",true).commit();
        }
    }
}
