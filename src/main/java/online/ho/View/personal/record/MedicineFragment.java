/*
 * Shows the current user's treatments as text: it loads the user's base info, reads the stored
 * treatment value as a JSON array of ids, swaps each id for the matching name from the treatment
 * entries in AppGlobal.healthBaseConfig, and writes one per line, with a fallback text when
 * nothing results.
 */
package online.ho.View.personal.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.app.BaseFragment;
import com.sn.library.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;

/**
 * 用药记录: the treatment types the user chose in the health profile.
 */
public class MedicineFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medicine, container, false);
        TextView textMedicine = findView(view, R.id.text_medicine);
        UserBaseInfo baseInfo = new BaseInfoOperator().getInfoByUserId(AppGlobal.userId);
        // A missing profile counts the same as an empty treatment value.
        String treatment = baseInfo == null ? null : baseInfo.getTreatmentType();
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(treatment)) {
            try {
                // The profile keeps treatment ids; their names come from the health config.
                JSONArray array = new JSONArray(treatment);
                JSONArray names = AppGlobal.healthBaseConfig == null ? null
                        : AppGlobal.healthBaseConfig.optJSONArray("treatment");
                for (int i = 0; i < array.length(); i++) {
                    // The element's own text is the default, so an id without a config entry, or
                    // with no config loaded, is shown as it is stored.
                    String name = array.getString(i);
                    for (int j = 0; names != null && j < names.length(); j++) {
                        if (names.optJSONObject(j).optInt("treatmentType") == array.getInt(i)) {
                            name = names.optJSONObject(j).optString("treatmentName");
                        }
                    }
                    builder.append(name).append('\n');
                }
            } catch (JSONException e) {
                // On a parse error the raw stored value is appended after any names already
                // collected.
                builder.append(treatment);
            }
        }
        // trim drops the newline left after the last name.
        textMedicine.setText(builder.length() == 0 ? "暂无用药记录" : builder.toString().trim());
        return view;
    }
}
