/*
 * Persists a Realm record holding a last-update timestamp under a primary-key id; the static
 * DEFAULT_ID and DEFAULT_DATE are not stored by Realm and serve as defaults callers can use for
 * that id and time.
 */
package one.widebox.superar.entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import one.widebox.superar.utils.StringHelper;

public class ConfigParam extends RealmObject {
    public static final Long DEFAULT_ID = 1L;
    /**
     * Evaluated once, when the class loads, through StringHelper.
     */
    public static final Date DEFAULT_DATE = StringHelper.parseDateLogTime("2015-04-01 00:00:00");

    @PrimaryKey
    private Long id;
    private Date lastUpdateTime;

    public ConfigParam() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
