/*
 * Reads the "ZY_ContextHelp" array from the master configuration, turns each entry into a
 * ContextHelp row holding its key, prompt, type and link, and inserts them in one batch. If the
 * array is absent it logs an error and writes nothing.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ContextHelp;
import com.bridabex.subtemp.utilities.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContextHelpUpdater extends BaseUpdater{

    public ContextHelpUpdater( Log l, UpdateSession s )
    {
        this.init(l,s);
    }

    @Override
    public void updateWithContext( Context context, UpdateContext updateContext )
    {
        JSONArray jsonArray = updateContext.masterConfig.optJSONArray("ZY_ContextHelp");
        List<ContextHelp> mContextHelp = new ArrayList<>();
        if(jsonArray != null){
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object; the catch then ends
                    // the loop, but the rows built before that element are still inserted below.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ContextHelp contextHelp = new ContextHelp();
                    contextHelp.setId(UUID.randomUUID().toString().hashCode());
                    contextHelp.setKey(jsonObject.optString("key",""));
                    contextHelp.setPrompt(jsonObject.optString("prompt",""));
                    contextHelp.setType(jsonObject.optString("type",""));
                    // Missing values become "" here and in the fields above, so no string field is
                    // left null.
                    contextHelp.setLink(jsonObject.optString("link"));
                    mContextHelp.add(contextHelp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RealmService.getInstance().insertOrUpdate(mContextHelp);
            return;
        }
        log.error("Unable to load any Context Help!");
    }
}
