package one.widebox.superar.dtos;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Body of the login request.
 */
@Getter
@Setter
@NoArgsConstructor
public class UserQueryWrapper {
    private String loginId;
    private String password;
}
