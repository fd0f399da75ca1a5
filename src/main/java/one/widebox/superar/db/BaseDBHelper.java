/*
 * Wraps Realm access for the entity helpers: each method opens the default Realm, does its work
 * and closes it before returning. Reads hand back detached copies made with copyFromRealm, and
 * lookups that miss return a freshly built blank object instead of null. The save methods post a
 * message with what set to 0 to an optional Handler only after the Realm is closed.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

public class BaseDBHelper {

    /**
     * Inserts the object, or replaces the stored row with the same primary key. A null handler
     * skips the notification.
     */
    protected <T extends RealmObject> void saveOrUpdate(T data,Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(data);
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }
    /**
     * Upserts the whole list in one transaction, so either every element is written or none is.
     */
    protected <T extends RealmObject> void saveOrUpdate(List<T> datas,Handler handler) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(datas);
        });
        realm.close();
        if(handler!=null){
            Message message=new Message();
            message.what=0;
            handler.sendMessage(message);
        }
    }

    /**
     * Needs a no-argument constructor reachable by reflection. Any failure, checked or not, is
     * rethrown wrapped in a RuntimeException.
     */
    private <T> T newInstance(Class<T>  tClass){
        T t;
        try {
            t = tClass.newInstance();
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        return t;
    }

    /**
     * Never returns null. A null id or a missing row yields a blank instance, which callers in
     * this package detect by its null id.
     */
    protected <T extends RealmObject>  T findById(Class<T>  tClass,Long id) {
        if(id==null){
            return newInstance(tClass);
        }
        Realm realm = Realm.getDefaultInstance();
        RealmObject data = realm.where(tClass).equalTo("id", id).findFirst();
        if (data != null) {
            data = realm.copyFromRealm(data);
        }else{
            data=newInstance(tClass);
        }
        realm.close();
        return (T) data;
    }

    protected <T extends RealmObject>  T findByFieldName(Class<T>  tClass,String fieldName,String value) {
        if(value==null){
            return newInstance(tClass);
        }
        T data;
        Realm realm = Realm.getDefaultInstance();
        RealmObject realmObject= realm.where(tClass).equalTo(fieldName,value).findFirst();
        if (realmObject != null) {
            data = (T) realm.copyFromRealm(realmObject);
        }else{
            data=null;
        }
        realm.close();
        if(data==null){
            data=newInstance(tClass);
        }
        return data;
    }

    protected <T extends RealmObject> void delete(Class<T>  tClass,Long id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                // The row is looked up inside the transaction because deleteFromRealm needs a
                // managed object. An id with no row, or null, deletes nothing.
                RealmObject data = r.where(tClass).equalTo("id", id).findFirst();
                if (data != null) {
                    data.deleteFromRealm();
                }
            });
        } finally {
            realm.close();
        }
    }
    /**
     * Clears every row of the class in one committed transaction and sends no handler message.
     */
    protected <T extends RealmObject> void deleteAll(Class<T>  tClass) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
           r.where(tClass).findAll().deleteAllFromRealm();
        });
        realm.close();
    }
}
