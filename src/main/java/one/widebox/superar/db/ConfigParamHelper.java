/*
 * Keeps a single ConfigParam row under DEFAULT_ID that holds the last update time, and reads it
 * back as a detached copy, or as a blank instance when the row is absent.
 */
package one.widebox.superar.db;

import io.realm.Realm;

import java.util.Date;

import one.widebox.superar.entities.ConfigParam;

public class ConfigParamHelper extends BaseDBHelper {

    public void saveOrUpdate(Date logTime){
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(r->{
            ConfigParam configParam=new ConfigParam();
            configParam.setId(ConfigParam.DEFAULT_ID);
            configParam.setLastUpdateTime(logTime);
            r.copyToRealmOrUpdate(configParam);
        });
        realm.close();
    }

    public ConfigParam findConfigParam(){
      return  findById(ConfigParam.class,ConfigParam.DEFAULT_ID);
    }
}
