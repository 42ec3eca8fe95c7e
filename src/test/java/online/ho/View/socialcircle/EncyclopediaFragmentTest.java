/*
 * Checks that an article chosen in the encyclopedia tab opens in ArticleDetailActivity's WebView.
 * It opens MainActivity, switches to the circle tab and waits until the fragment tagged
 * EncyclopediaFragment has a view. It then checks that the list holds seven articles, taps the
 * fourth, and builds the detail activity from the launched intent. The detail page must load that
 * article's url and show its title, both taken from the static ArticleAdapter.articles list at the
 * same index.
 */
package online.ho.View.socialcircle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hoserver.HoServer;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.encyclopedia.ArticleAdapter;
import online.ho.View.eating.encyclopedia.ArticleDetailActivity;
import online.ho.View.eating.encyclopedia.DietArticle;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EncyclopediaFragmentTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void tappedArticleOpensItsPageInTheWebView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_guide_circle).performClick();
        // A one-element array lets the waitFor lambda store the fragment, since lambdas can
        // capture only effectively final locals.
        Fragment[] tab = new Fragment[1];
        TestSupport.waitFor(() -> (tab[0] = main.getSupportFragmentManager().findFragmentByTag("EncyclopediaFragment")) != null
                && tab[0].getView() != null);
        RecyclerView list = tab[0].getView().findViewById(R.id.main_recommend_list);
        assertEquals(7, list.getAdapter().getItemCount());
        // The list is scrolled first so that position 3 gets a bound view holder before it is
        // looked up.
        list.scrollToPosition(3);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
        assertEquals("为何少吃多锻炼还是瘦不下来？", ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString());
        row.itemView.performClick();

        Intent next = TestSupport.nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, next).setup().get();
        // Index 3 matches the row that was tapped.
        DietArticle article = ArticleAdapter.articles.get(3);
        WebView web = detail.findViewById(R.id.web_article);
        assertEquals(article.getUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals(article.getTitle(), ((TextView) detail.findViewById(R.id.text_title_center)).getText().toString());
    }
}
