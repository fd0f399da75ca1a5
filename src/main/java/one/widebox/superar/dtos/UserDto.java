package one.widebox.superar.dtos;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The user the server answers a login with; its token fills TOKEN in later request URLs.
 */
@Getter
@Setter
@NoArgsConstructor
public class UserDto {
    private Long userId;
    private String deviceId;
    private String name;
    private String token;
    private Date tokenValidTime;
}
