package one.widebox.superar.dtos;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One entry of the RightTopMenu: an icon drawable id and its text.
 */
@Getter
@AllArgsConstructor
public class MenuItem {
    private int icon;
    private String text;
}
