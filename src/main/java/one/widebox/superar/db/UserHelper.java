/*
 * Stores the signed-in user record from a server dto, and finds or deletes it by id. Unlike the
 * sale helpers it does not clear the table first, so other user rows stay.
 */
package one.widebox.superar.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import one.widebox.superar.dtos.UserDto;
import one.widebox.superar.entities.User;

public class UserHelper extends BaseDBHelper {

    public void saveOrUpdate(final UserDto userDto, final Handler handler) {
        Realm realm1 = Realm.getDefaultInstance();
        realm1.executeTransaction(realm -> {
            // Relies on findUser returning an object to fill in; its id is set from the dto either
            // way, so copyToRealmOrUpdate keys the write by userId.
            User user = findUser(userDto.getUserId());
            user.setId(userDto.getUserId());
            user.setDeviceId(userDto.getDeviceId());
            user.setName(userDto.getName());
            user.setToken(userDto.getToken());
            user.setTokenValidTime(userDto.getTokenValidTime());
            realm.copyToRealmOrUpdate(user);
        });

        realm1.close();

        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    public User findUser(long userId) {
        return this.findById(User.class, userId);
    }

    public void deleteById(Long userId) {
        delete(User.class, userId);
    }
}
