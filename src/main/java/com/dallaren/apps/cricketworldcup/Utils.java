package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    //converting the html string to displayable text
    public Spanned html_string(String text){

        //if version is Nougat or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the same paragraph handling as the single-argument
            // fromHtml used below API 24.
            return Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
        }

        //lesser version
        else{

            return Html.fromHtml(text);
        }

    }

    //Getting the hash key of the app signatures
    public String sha(Context activity){
        StringBuilder str = new StringBuilder();
        PackageInfo packageInfo;


        try {
            //geting signature
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signing certificate adds one Base64 SHA digest with no separator.
            // Base64.DEFAULT ends each digest with a newline.
            for (Signature signature : packageInfo.signatures) {

                //transforming through the SHA algorithm and encoding as Base64
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String s = (Base64.encodeToString(md.digest(), Base64.DEFAULT));
                str.append(s);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }


        // If the package lookup or the digest fails, whatever was gathered so far is returned,
        // possibly an empty string.
        return String.valueOf(str);
    }


    //jsonobject data reading...
    public String objectreader(Context context,String str,String req){

        //initilization return value
        String rep="";

        try {

            //creating the json reader
            JSONObject jsonObject=new JSONObject(str);

            //reading the string...
            rep=jsonObject.getString(req);

        } catch (JSONException e) {

            e.printStackTrace();
        }

    // Gives "" when str is not valid JSON or has no req key.
    return rep;
    }
}
