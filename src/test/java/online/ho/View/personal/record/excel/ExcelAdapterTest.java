/*
 * Builds an ExcelPanel in a bare activity and feeds its adapter two row titles, three column
 * titles and a 2 by 3 grid. Only one value is set, in row 1, column 2, and the test checks where
 * that value appears on screen. find walks the view tree depth first and returns the first
 * TextView whose whole text equals the string. The check relies on each column being a child of a
 * RecyclerView and holding one cell view per row.
 */
package online.ho.View.personal.record.excel;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.View.CustomView.excelpanel.ExcelPanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SugarFragment's table: rows are measure types, columns days, cells[row][column]. */
@RunWith(RobolectricTestRunner.class)
public class ExcelAdapterTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void valueShowsInItsRowAndDayColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExcelPanel panel = new ExcelPanel(activity);
        activity.setContentView(panel);
        List<List<Cell>> cells = new ArrayList<>();
        for (int r = 0; r < 2; r++) {
            cells.add(Arrays.asList(new Cell(), new Cell(), new Cell()));
        }
        // Only this cell gets a record and a value; every other cell stays empty, so 5.6 appears
        // once.
        cells.get(1).get(2).setRecord(new BloodRecord());
        cells.get(1).get(2).setBloodValue(5.6f);
        ExcelAdapter adapter = new ExcelAdapter(activity);
        panel.setAdapter(adapter);
        adapter.setAllData(Arrays.asList(new RowTitle(), new RowTitle()),
                Arrays.asList(new ColTitle(), new ColTitle(), new ColTitle()), cells);
        // Runs the pending main-looper tasks so the panel has laid out its columns before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();

        // The matched TextView's parent is the cell view, and the cell's parent is its day column.
        View cell = (View) find(panel, "5.6").getParent();
        ViewGroup column = (ViewGroup) cell.getParent();
        // Position 1 in the column is the row, and adapter position 2 of the column is the day.
        assertEquals(1, column.indexOfChild(cell));
        assertEquals(2, ((RecyclerView) column.getParent()).getChildAdapterPosition(column));
    }
}
