/*
 * Supplies a guide-overlay Component built from fixed values: a text bubble with an arrow image,
 * plus the anchor, fit position and offsets that the guide library reads back through the getters.
 * All six values are set once in the constructor and only read afterwards. getView picks one of
 * two layouts from the anchor value, then fills in that layout's arrow image and text.
 */
package online.ho.View.eating;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.util.StringUtils;
import com.sn.library.view.guideview.Component;

import online.ho.R;

public class SimpleTextComponent implements Component {

    private int anchorPosition;
    private int fitPosition;
    private int xOffset;
    private int yOffset;
    private String guideInfoString;
    private int guideArrowId;

    public SimpleTextComponent(int anchorPosition, int fitPosition, int xOffset, int yOffset,
            String guideInfoString, int guideArrowId) {
        this.anchorPosition = anchorPosition;
        this.fitPosition = fitPosition;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.guideInfoString = guideInfoString;
        this.guideArrowId = guideArrowId;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout textLayout = null;
        // Only anchor values 2 and 4 choose a layout, so callers must pass one of them; with any
        // other value textLayout stays null when findViewById is called below.
        if (anchorPosition == 2) {
            textLayout = (LinearLayout) inflater.inflate(R.layout.view_text_guide_arrow_below, null, false);
        } else if (anchorPosition == 4) {
            textLayout = (LinearLayout) inflater.inflate(R.layout.view_text_guide_arrow_up, null, false);
        }
        TextView guideInfo = (TextView)textLayout.findViewById(R.id.text_guide_info);
        ImageView arrow = (ImageView)textLayout.findViewById(R.id.image_guide_arrow);
        // The arrow image comes from the resource id given to the constructor, not from the
        // layout, so one layout can show different arrows.
        arrow.setImageResource(guideArrowId);
        // When the guide string is empty, the text the inflated layout already has is left in
        // place.
        if(!StringUtils.isEmpty(guideInfoString)) {
            guideInfo.setText(guideInfoString);
        }
        return textLayout;
    }

    @Override
    public int getAnchor() {
        return anchorPosition;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
}
