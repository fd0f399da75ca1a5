package one.widebox.superar;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import one.widebox.superar.activity.MainActivity;
import one.widebox.superar.activity.ProductActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the scan screens' tests share: their dialogs, typing counts into a dialog's rows, the beep,
 * and the stock the server shows afterwards.
 */
public abstract class ScanScreenTest extends AppTest {

    /**
     * Waits for the screen's request to end: its progress dialog, the latest dialog, closes.
     */
    protected void waitForAnswer() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Waits for an AlertDialog showing the text and returns it.
     */
    protected AlertDialog dialogShowing(String text) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && texts(dialog.getWindow().getDecorView()).contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types the quantity into the dialog row that shows the text.
     */
    protected static void count(AlertDialog dialog, String row, String quantity) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(row)) {
                ((EditText) list.getChildAt(i).findViewById(R.id.quantity_text)).setText(quantity);
                return;
            }
        }
        throw new AssertionError(row + " not in " + rows);
    }

    /**
     * The text of the list's row that shows the text.
     */
    protected static String row(RecyclerView list, String text) {
        for (String row : rows(list)) {
            if (row.contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    protected static void assertBeeped(Activity activity) {
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        ShadowMediaPlayer.State state = shadowOf(player).getState();
        assertTrue(state.toString(), state == ShadowMediaPlayer.State.STARTED
                || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    /**
     * Opens product management from the main screen, which syncs the products, and checks that a
     * row shows the product with its stock.
     */
    protected void assertStock(MainActivity main, String productRow) {
        main.onOpenManagementActivity(null);
        ProductActivity products = next(main, ProductActivity.class);
        RecyclerView list = products.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).size() == 4);
        assertTrue(rows(list).toString(), rows(list).contains(productRow));
    }
}
