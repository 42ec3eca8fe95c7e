/*
 * Tests for the food search screen, along with shared helpers that the other eating tests use
 * statically. login() starts the app's managers, registers a phone user on the test server and
 * logs in through the app's own request, returning the server's user id. started() turns a
 * screen's static start method into the intent a test then builds the screen from, and the text
 * helpers read shown strings. The tests cover a typed search with its saved history, the
 * empty-text check and a spoken sentence that becomes the query.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.CustomView.keyboard.KeyBoardPopWindow;
import online.ho.View.eating.EatingFragment;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchFoodActivityTest {
    private HoServer server;

    /** Starts the app's managers as the splash does, signs a user up and logs in through the app's login request. */
    public static int login(HoServer server) throws Exception {
        // The managers need the application context before Init.
        HoManager.GetInstance().SetAppContext(MyApplication.getInstance());
        HoManager.GetInstance().Init();
        // The login request is only sent once the app's message queue has a handler.
        TestSupport.waitFor(() -> HoManager.GetInstance().GetAppMsgQue().GetMsgHander() != null);
        int id = server.register("13900000001", "secret1");
        // Cleared first so that the wait below sees this login and not one from an earlier test.
        AppGlobal.isLogin = false;
        UserInfo user = new UserInfo();
        user.setPhoneNumber("13900000001");
        user.setPassword("secret1");
        LoginActivity.loginRequest(user);
        TestSupport.waitFor(() -> AppGlobal.isLogin);
        // The id the server gave the new user, which the tests use to query server and local
        // records.
        return id;
    }

    /** The intent a screen's static start() sends from an activity of the given class. */
    public static Intent started(Class<? extends Activity> from, Consumer<Activity> start) {
        // A throwaway host activity of the given class, which the screen's start method is called
        // from.
        Activity a = Robolectric.buildActivity(from).setup().get();
        start.accept(a);
        // The last intent the host started; start must launch exactly the screen under test for
        // the caller to get the right one.
        return TestSupport.nextStarted(a);
    }

    /** The texts a list's rows show, by the id of the text in each row. */
    public static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        // Counts only the rows currently laid out as children, not every item in the adapter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    public static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole subtree for views whose text contains the given string.
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Runtime permissions are granted before each search test.
        TestSupport.grantPermissions();
        login(server);
    }

    @After
    public void tearDown() throws Exception {
        // Removes the spoken sentence so it cannot reach a later test.
        System.clearProperty("baidu.speech.mic");
        server.stop();
    }

    private SearchFoodActivity open() {
        return Robolectric.buildActivity(SearchFoodActivity.class,
                started(Activity.class, a -> SearchFoodActivity.start(a, 0, EatingFragment.MAIN_SCAN_ENTRANCE))).setup().get();
    }

    @Test
    public void typedNameListsMatchingFoodsAndOpensTheDish() throws Exception {
        SearchFoodActivity search = open();
        ((EditText) search.findViewById(R.id.edit_search)).setText("番茄");
        search.findViewById(R.id.text_search).performClick();
        final RecyclerView rv = search.findViewById(R.id.match_result_rv);
        // Results come from the server, so the test waits for two rows: the ingredient and the
        // dish.
        TestSupport.waitFor(() -> rv.getChildCount() == 2);
        assertEquals("[番茄, 番茄炒蛋]", rows(rv, R.id.item_name).toString());

        rv.getChildAt(1).findViewById(R.id.item_name).performClick();
        assertEquals(FoodDetailActivity.class.getName(), TestSupport.nextStarted(search).getComponent().getClassName());

        // A new search screen shows the earlier query among its history tags, so the history
        // outlives the activity.
        final ViewGroup history = open().findViewById(R.id.serach_history_tag);
        TestSupport.waitFor(() -> shows(history, "番茄"));
    }

    @Test
    public void emptyTextSendsNoSearch() throws Exception {
        SearchFoodActivity search = open();
        // No text was typed, so the screen only shows the toast and sends nothing.
        search.findViewById(R.id.text_search).performClick();
        assertEquals("请输入食物名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spokenSentenceIsSearched() throws Exception {
        // The sentence the voice input yields here; tearDown clears it.
        System.setProperty("baidu.speech.mic", "米饭和鸡蛋");
        SearchFoodActivity search = open();
        // The keyboard popup is a private field, so it is read by reflection.
        KeyBoardPopWindow keyboard = ReflectionHelpers.getField(search, "keyBoardPopWindow");
        keyboard.getContentView().findViewById(R.id.text_tips).performClick();
        final RecyclerView rv = search.findViewById(R.id.match_result_rv);
        TestSupport.waitFor(() -> rv.getChildCount() == 2);
        assertEquals("米饭和鸡蛋", text(search, R.id.edit_search));
        // The spoken sentence is both put in the search box and matched as two foods, rice and
        // egg.
        assertEquals("[米饭, 鸡蛋]", rows(rv, R.id.item_name).toString());
    }
}
