package one.widebox.superar.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.Date;

/**
 * The logged-in user, keyed by the server's user id. Its token and device id fill the request URLs.
 */
@Getter
@Setter
@NoArgsConstructor
public class User extends RealmObject {

    @PrimaryKey
    private Long id;
    private String deviceId;
    private String name;
    private String token;
    private Date tokenValidTime;
}
