/*
 * Shows a vertical list of articles taken from ArticleAdapter.articles and opens an article's
 * detail screen when an item of type DietArticle is tapped. onCreateView inflates the layout, and
 * initView sets up the list before showArticle attaches the adapter, which reports clicks back to
 * this fragment through itemClick.
 */
package online.ho.View.socialcircle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sn.library.app.BaseFragment;
import com.sn.library.common.callback.ItemClickCallback;

import online.ho.R;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.eating.encyclopedia.ArticleAdapter;
import online.ho.View.eating.encyclopedia.ArticleDetailActivity;
import online.ho.View.eating.encyclopedia.DietArticle;

public class EncyclopediaFragment extends BaseFragment implements ItemClickCallback {
    private RecyclerView recommendList;
    private ArticleAdapter articleAdapter;

    public static Fragment newInstance() {
        EncyclopediaFragment fragment = new EncyclopediaFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_encyclopedia, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recommendList = (RecyclerView) view.findViewById(R.id.main_recommend_list);
        LayoutManagerUtill.setVerticalLayout(getActivity(), recommendList);
        // Nested scrolling is turned off, and focus is cleared and blocked in touch mode, so the
        // list neither takes focus nor runs its own nested scroll inside the layout.
        recommendList.setNestedScrollingEnabled(false);
        recommendList.clearFocus();
        recommendList.setFocusableInTouchMode(false);
        showArticle();
    }

    private void showArticle() {
        // The adapter is built only once per fragment instance, and attached to each new view.
        if(articleAdapter == null) {
            articleAdapter = new ArticleAdapter(getActivity(), ArticleAdapter.articles);
            articleAdapter.setItemClickCallback(this);
        }
        recommendList.setAdapter(articleAdapter);
    }

    @Override
    public void itemClick(Object itemData) {
        // isInstance is false for null and for any other item type, so such clicks are ignored.
        if (DietArticle.class.isInstance(itemData)) {
            ArticleDetailActivity.start(getActivity(), (DietArticle) itemData);
        }
    }
}
