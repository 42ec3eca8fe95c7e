/*
 * Drives the food recognition screen end to end under Robolectric, against a server started for
 * each test. Each test opens the screen with a back camera and a Bluetooth adapter registered. It
 * then feeds the screen one input: a built preview frame, a queued scan request, a picked gallery
 * file, a spoken or typed name, or a scale's GATT notifications. It checks the toast, text or
 * activity that results. setUp must run before open(), since it starts the server, grants
 * permissions, registers camera "0" and initialises the app manager; tearDown winds down every
 * controller open() recorded in the shared static list, then closes the recognition connection and
 * stops the server.
 */
package online.ho.View.eating.recognize;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import hoserver.HoServer;
import online.ho.Base.AppConfig;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.device.camera.CameraConnect;
import online.ho.Model.network.NetConnection;
import online.ho.Model.device.camera.CameraConnectCB;
import online.ho.Model.device.camera.CmrManager;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.ClickUtills;
import online.ho.Utils.DateUtils;
import online.ho.Utils.ImageUtils;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.eating.food.SearchFoodActivityTest;
import online.ho.View.personal.setting.SettingActivity;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognizeFoodActivityTest {
    /**
     * Started in setUp and stopped last in tearDown; tests that log in pass it on to read the
     * user's data back from the server.
     */
    private HoServer server;
    /**
     * Static so the static open() helper can add to it; a test that destroys its own screen clears
     * it, so tearDown does not pause and destroy that controller a second time.
     */
    private static final List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
        shadowOf(app()).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        Application app = app();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppConfig.setRecognizeGuideShow(true);
        // One back-facing camera is registered under id "0", so the camera connection has a camera
        // to open; open() then waits for it to choose a preview size.
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cc).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", cc);
        // The adapter is enabled for every test, so the switch-off test shows that the setting
        // alone keeps the scale unconnected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        resetStatic(ClickUtills.class, "lastFastClickTime", -1L); // a fresh process; Robolectric resets the clock
        // The null check covers a run in which no recogniser has been created yet.
        if (RcgnzMngr.GetInstance() != null) {
            RcgnzMngr.GetInstance().CloseNetConnection(); // one left by another test class
        }
        HoManager m = HoManager.GetInstance();
        m.SetAppContext(MyApplication.getInstance());
        m.Init();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are wound down before the recogniser's connection is closed and the server
        // stopped, so anything they close on destroy still meets a live server.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        RcgnzMngr.GetInstance().CloseNetConnection(); // as class 3 id 12 does, before the server goes
        TestSupport.waitFor(() -> true);
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a private static field by reflection: the target is null because the field is static,
     * and getDeclaredField finds only fields declared on c itself, not inherited ones.
     */
    private static void resetStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The screen as RecognizeFoodActivity.start opens it, once the back camera is previewing. */
    private static ActivityController<RecognizeFoodActivity> open() throws Exception {
        // setup() takes the activity through create, start, resume and visible before the
        // controller is recorded for tearDown.
        ActivityController<RecognizeFoodActivity> c = Robolectric.buildActivity(RecognizeFoodActivity.class,
                new Intent().putExtra("ENTRANCE", "EatingFragment")).setup();
        opened.add(c);
        // Besides the camera connection and its preview size, the wait needs the preview view to
        // have a laid-out and measured height, so frames handed in later meet a running preview.
        TestSupport.waitFor(() -> CameraConnect.getInstance() != null && CameraConnect.getInstance().getPreViewSize() != null
                && c.get().findViewById(R.id.pre_texture).getLayoutParams().height > 0
                && c.get().findViewById(R.id.pre_texture).getMeasuredHeight() > 0);
        return c;
    }

    /**
     * Hands one preview frame to the callback the camera connection calls for each frame, on the camera's
     * thread. Robolectric's ImageReader images carry no planes, so the frame is a YUV_420_888 image built
     * here; it holds the upright picture turned a quarter left, as the sensor sees it.
     */
    private static void frame(Bitmap upright) throws Exception {
        // Width and height are swapped because the frame is the upright picture turned: a 480x640
        // upright bitmap gives a frame 640 wide and 480 high.
        final int w = upright.getHeight(), h = upright.getWidth();
        // Y holds one byte per pixel and U and V one per 2x2 block; for the 640x480 frame that is
        // 307200 bytes of Y and 76800 each of U and V.
        final byte[] y = new byte[w * h], u = new byte[w * h / 4], v = new byte[w * h / 4];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                // Frame row r, column c reads upright pixel x = h-1-r, y = c. For the 480x640
                // picture, frame row 0 reads upright column 479 from top to bottom, so the frame's
                // top row is the upright picture's right edge.
                int p = upright.getPixel(h - 1 - r, c);
                int red = Color.red(p), green = Color.green(p), blue = Color.blue(p);
                // Integer studio-range luma. Worked example for white (255,255,255):
                // (220*255+128)>>8 = 219, so Y = 235.
                y[r * w + c] = (byte) (16 + ((66 * red + 129 * green + 25 * blue + 128) >> 8)); // BT.601
                // Chroma comes from the top-left pixel of each 2x2 block; for white or any grey
                // the weighted sums are 0, so U and V both come out as 128.
                if (r % 2 == 0 && c % 2 == 0) {
                    u[r / 2 * (w / 2) + c / 2] = (byte) (128 + ((-38 * red - 74 * green + 112 * blue + 128) >> 8));
                    v[r / 2 * (w / 2) + c / 2] = (byte) (128 + ((112 * red - 94 * green - 18 * blue + 128) >> 8));
                }
            }
        }
        // The row strides equal the plane widths and the pixel stride is 1, so each plane is
        // tightly packed: Y rows are w bytes and chroma rows are w/2.
        final Image.Plane[] planes = {plane(y, w), plane(u, w / 2), plane(v, w / 2)};
        // The image reports the YUV_420_888 format and the frame size. Timestamp, transform and
        // scaling mode are zero, and close does nothing because the byte arrays belong to this
        // call alone.
        final Image image = new Image() {
            public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return planes; }
            public void close() { }
        };
        // The private callback is read by reflection so the frame reaches the very handler the
        // camera connection was set up with.
        Field f = CameraConnect.class.getDeclaredField("m_connectCb");
        f.setAccessible(true);
        final CameraConnectCB cb = (CameraConnectCB) f.get(CameraConnect.getInstance());
        // The callback is posted rather than called directly, so it runs on the camera manager's
        // background thread; callers therefore wait for its outcome rather than checking at once.
        CmrManager.GetInstance().GetBackgroundHandler().post(() -> cb.OnPreViewImageAvailable(image));
    }

    /**
     * In scan mode each frame goes to the app queue as a ScanQrRequest (class 3 id 29). Robolectric's
     * legacy bitmaps lose their pixels when turned, and its screen puts the scan window above the preview,
     * so the upright frame is queued here as RcgnzMngr.sendScanMessage queues it, without the window.
     */
    private static void scanFrame(Bitmap upright) throws Exception {
        RecordMsgBody.ScanQrRequest req = new RecordMsgBody.ScanQrRequest(upright, null);
        // Class and id are set on the request and also passed to AllocMsg; the request rides as
        // the message body on the app queue that the recogniser reads.
        req.msgClass = 3;
        req.msgId = 29;
        HoMsgQue q = HoManager.GetInstance().GetAppMsgQue();
        q.SendMessage(q.AllocMsg(req.msgClass, req.msgId, req));
    }

    /**
     * ByteBuffer.wrap shares the array without copying, and each getBuffer call returns a fresh
     * buffer at position 0, so one reader's position never moves another's.
     */
    private static Image.Plane plane(final byte[] bytes, final int rowStride) {
        return new Image.Plane() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    /** A white 480x640 picture, with an EAN-13 label of the given digits in the middle when not null. */
    private static Bitmap picture(String barcode) throws Exception {
        // The picture matches the frame size the other helpers use, so the scan and photo paths
        // see the same 480x640 upright shape.
        Bitmap bm = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);
        if (barcode != null) {
            // encode stretches the bars to 240x120; only set modules are drawn in black, so the
            // white page around them serves as the quiet zone.
            BitMatrix m = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, 240, 120);
            for (int x = 0; x < 240; x++) {
                for (int yy = 0; yy < 120; yy++) {
                    // The label covers x 40 to 279 and y 180 to 299 of the picture.
                    if (m.get(x, yy)) bm.setPixel(40 + x, 180 + yy, Color.BLACK);
                }
            }
        }
        return bm;
    }

    /** A 480x640 picture of a blue table with a block of each colour, one under the other, the first the largest. */
    static Bitmap meal(int... colours) {
        // The table colour fills every pixel the blocks do not cover.
        Bitmap bm = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.rgb(40, 60, 140));
        for (int i = 0; i < colours.length; i++) {
            for (int x = 96; x < 384; x++) {
                // Block i spans x 96 to 383 (288 wide) and rows 40+320i up to 280+240i: block 0
                // covers rows 40 to 279 (240 high) and block 1 rows 360 to 519 (160 high). A third
                // block would start at row 680, past the 640-row picture.
                for (int yy = 40 + 320 * i; yy < 280 + 320 * i - 80 * i; yy++) bm.setPixel(x, yy, colours[i]);
            }
        }
        return bm;
    }

    /** The first candidate's name of each box on the result screen the intent opens. */
    static List<String> boxes(Intent results) {
        List<String> names = new java.util.ArrayList<>();
        // Each entry is cast to MultiFoodRecognize, and only candidate 0 is read; a box with an
        // empty candidate list makes get(0) throw.
        for (Object box : (List<?>) results.getSerializableExtra("MULTI_RECOGNIZE_RESULT")) {
            names.add(((online.ho.Model.app.record.recognize.MultiFoodRecognize) box).resultList.get(0).displayName);
        }
        return names;
    }

    /** The name of the first food the detail screen is opened with. */
    private static String food(Intent detail) {
        // The list sits in the bundle extra named after the detail activity, under
        // RECOGNIZE_RESULT_KEY; only the first entry's displayName is checked.
        List<?> list = (List<?>) detail.getBundleExtra("FoodMaterialDetailActivity").getSerializable("RECOGNIZE_RESULT_KEY");
        return ((RecognizeResult) list.get(0)).displayName;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void photoAfterVoiceModeIsSentAndTheSocketClosesWithTheScreen() throws Exception {
        // The test switches to voice and back to recognise before shooting, so the photo is taken
        // after a mode change, and the progress bar must already show before any frame arrives.
        ActivityController<RecognizeFoodActivity> c = open();
        final RecognizeFoodActivity a = c.get();
        a.findViewById(R.id.text_audio).performClick();
        a.findViewById(R.id.text_recognise).performClick();
        a.findViewById(R.id.img_voice_or_recognize).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_progress).getVisibility());
        frame(picture(null));
        // the stand-in server recognises nothing in a photo
        TestSupport.waitFor(() -> "暂未匹配到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.load_progress).getVisibility());
        // The shot is saved to a path even though nothing in it was matched.
        assertNotNull(ImageUtils.GetSavedPrevBitmapPath());
        // The recogniser's private connection is read by reflection, to see it open while the
        // screen lives, closed once the screen is destroyed, and still null afterwards.
        Field f = RcgnzMngr.class.getDeclaredField("m_netConn");
        f.setAccessible(true);
        final NetConnection socket = (NetConnection) f.get(RcgnzMngr.GetInstance());
        assertTrue(socket.isOpen());
        c.pause().stop().destroy();
        // Cleared here because this controller was just destroyed by hand.
        opened.clear();
        TestSupport.waitFor(socket::isClosed);
        // The pause gives any reconnect time to happen before the null check, so a connection
        // rebuilt after the close would show up.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertNull(f.get(RcgnzMngr.GetInstance())); // not rebuilt
    }

    /** In native graphics, as the app's start runs: legacy bitmaps lose their pixels when the frame is turned. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void foodPhotoNamesItsFoodsAndTheyAreSavedToTheDiary() throws Exception {
        // login returns the user id used below to read both the local diary and the server's copy.
        final int userId = SearchFoodActivityTest.login(server);
        final RecognizeFoodActivity a = open().get();
        a.findViewById(R.id.img_voice_or_recognize).performClick();
        frame(meal(Color.rgb(62, 123, 46), Color.rgb(139, 58, 47))); // broccoli and lean beef on a blue table
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polls, so the test can read it after
        // waitFor returns.
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        assertEquals(RecognizeResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("[西兰花, 瘦牛肉]", boxes(next[0]).toString());
        final RecognizeResultActivity results = Robolectric.buildActivity(RecognizeResultActivity.class, next[0]).setup().get();
        final RecyclerView rows = results.findViewById(R.id.recognize_result_list);
        TestSupport.waitFor(() -> rows.getChildCount() == 3); // the two foods and the add-more row
        // Emptying the manager's eating records first means the add below records only this
        // screen's two foods.
        RcgnzMngr.GetInstance().clearRecognizeRecord();
        results.findViewById(R.id.add_eating_dairy_layout).performClick();
        FoodCommitActivity commit = Robolectric.buildActivity(FoodCommitActivity.class, TestSupport.nextStarted(results)).setup().get();
        commit.findViewById(R.id.text_commit).performClick();
        // The diary is read back for today's date in the app's day format, in the order the foods
        // were recorded: broccoli, then beef.
        List<EatingRecord> saved = new EatingRecordOperator().getRecordByDate(userId,
                DateUtils.formateTimeStamp(System.currentTimeMillis(), DateUtils.YMD_FORMAT));
        assertEquals("西兰花 瘦牛肉", saved.get(0).getFoodName() + " " + saved.get(1).getFoodName());
        // The server receives both records after the local save, so the test polls rather than
        // checking at once.
        TestSupport.waitFor(() -> server.userData(userId).getJSONArray("foodEatRecords").length() == 2);
    }

    /** The media store's answer for a picked picture: its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; every query
         * returns one row holding this path, whatever the Uri.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** In native graphics, as the app's start runs: the picture is decoded and each box cut out of it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureIsRecognisedAndCropped() throws Exception {
        // Written as a JPEG at quality 90, so the screen decodes a real file rather than a bitmap
        // handed over in memory.
        File jpeg = File.createTempFile("meal", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            meal(Color.rgb(168, 119, 78), Color.rgb(242, 210, 122)).compress(Bitmap.CompressFormat.JPEG, 90, out); // bread, egg
        }
        Gallery.path = jpeg.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        RecognizeFoodActivity a = open().get();
        a.findViewById(R.id.text_gallery).performClick();
        Intent pick = TestSupport.nextStarted(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The Uri's number plays no part, since Gallery answers every query with the same file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent detail = TestSupport.nextStarted(a);
        assertEquals(jpeg.getPath(), detail.getStringExtra("IMAGE_PATH"));
        assertEquals("EatingFragment", detail.getStringExtra("ENTRANCE"));
        final Activity d = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.load_progress).getVisibility());
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(d)) != null);
        assertEquals("[全麦面包, 鸡蛋]", boxes(next[0]).toString());
        // The recognition screen writes each box's crop into this cache directory.
        File crops = new File(AppConfig.DIR_IMG_CACHE + "recognize");
        final RecognizeResultActivity results = Robolectric.buildActivity(RecognizeResultActivity.class, next[0]).setup().get();
        final RecyclerView rows = results.findViewById(R.id.recognize_result_list);
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        Bitmap crop = android.graphics.BitmapFactory.decodeFile(crops.listFiles()[0].getPath());
        // 288 is the width of the meal blocks, x 96 to 383, against 480 for the whole picture.
        assertEquals(288, crop.getWidth()); // the box, not the whole picture
    }

    @Test
    public void scannedBarcodeOpensTheFoodAndAnUnknownOneFindsNothing() throws Exception {
        final RecognizeFoodActivity a = open().get();
        a.findViewById(R.id.text_scan).performClick();
        // The first label's digits match a food in the server's seed data.
        scanFrame(picture("6920000000012")); // 全麦面包 in the seed
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        // The scanned digits are shown on the screen whether or not a food is found.
        assertEquals("6920000000012", text(a, R.id.text_result));
        assertEquals(FoodMaterialDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("全麦面包", food(next[0]));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // back from the detail screen
        a.findViewById(R.id.text_scan).performClick();
        scanFrame(picture("6920000000999")); // not in the seed
        TestSupport.waitFor(() -> "没有找到相关食物".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6920000000999", text(a, R.id.text_result));
        // An unknown code shows the toast and opens no other screen.
        assertNull(TestSupport.nextStarted(a));
    }

    @Test
    public void spokenAndTypedFoodNamesAreLookedUp() throws Exception {
        // The phrase is a whole sentence, while the food looked up is expected to be 苹果 alone.
        System.setProperty("baidu.speech.mic", "一个苹果");
        final RecognizeFoodActivity a = open().get();
        a.findViewById(R.id.text_audio).performClick();
        a.findViewById(R.id.img_voice_or_recognize).performClick();
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        assertEquals(FoodMaterialDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("苹果", food(next[0]));

        // Cleared again after the voice lookup, so the search below is not taken as a second click
        // too soon after the first.
        resetStatic(ClickUtills.class, "lastFastClickTime", -1L);
        EditText search = (EditText) a.findViewById(R.id.edit_search);
        search.setText("香蕉");
        // The search keyboard action starts the lookup, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        assertEquals("香蕉", food(next[0]));
    }

    /**
     * The Bluetooth base UUID with the short id ffb0; the scale test builds its service under it.
     */
    private static final UUID FFB0 = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");

    /** A scale "SWAN-01" that a Bluetooth LE scan finds. */
    private static BluetoothDevice swan() {
        // A fixed address gives the same device on every call. The scan result carries RSSI -50,
        // no scan record and timestamp 0, so only the name "SWAN-01" marks the device as a scale.
        BluetoothDevice swan = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(swan).setName("SWAN-01");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(swan, null, -50, 0));
        return swan;
    }

    @Test
    public void scaleIsLeftAloneWithTheSwitchOff() throws Exception {
        AppConfig.setAllowConnectElecScale(false);
        BluetoothDevice swan = swan();
        RecognizeFoodActivity a = open().get(); // the camera previews all the same
        // Five seconds of main-looper time give the scale search every chance to connect before
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(shadowOf(swan).getBluetoothGatts().isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.connect_progress).getVisibility());
    }

    @Test
    public void scaleSwanIsFoundAndItsWeightShown() throws Exception {
        AppConfig.setAllowConnectElecScale(true);
        BluetoothDevice swan = swan();
        final RecognizeFoodActivity a = open().get();
        // The test waits until the screen has opened a GATT connection to the scan result, then
        // takes that connection.
        TestSupport.waitFor(() -> !shadowOf(swan).getBluetoothGatts().isEmpty());
        final BluetoothGatt gatt = shadowOf(swan).getBluetoothGatts().get(0);
        // The service has a writable characteristic ffb1 and a notifying characteristic ffb2; ffb2
        // carries the standard client configuration descriptor 0x2902, through which notify is
        // switched on.
        BluetoothGattService service = new BluetoothGattService(FFB0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final BluetoothGattCharacteristic weight = new BluetoothGattCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        weight.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(weight);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(weight);
        // The screen's own callback is kept so the wrapper below can pass every event through to
        // it.
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        final byte[] reading = {0x02, 0x00, 0x04, (byte) 0xD7}; // bytes 2-3 in 0.1 g: 123.9 g
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() { // the scale: it notifies its reading once notify is on
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { app.onCharacteristicWrite(g, c, status); }
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
                // The reading is pushed only after the screen writes ENABLE_NOTIFICATION_VALUE. A
                // value written at any other time is passed on but sends no reading, so the
                // changed byte below reaches the screen only through another such write.
                if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    // Cloned at each write, so the value sent is whatever reading holds at that
                    // moment.
                    weight.setValue(reading.clone());
                    app.onCharacteristicChanged(g, weight);
                }
            }
        });
        // Reporting the connection as up starts the screen's discovery and notify setup through
        // the wrapped callback.
        shadowOf(swan).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // 0x04D7 is 1239 tenths of a gram, 123.9 g, which the screen shows rounded as 124 g.
        TestSupport.waitFor(() -> "当前物品重量：124 g".equals(text(a, R.id.text_estimate_tips)));
        reading[3] = (byte) 0xD2; // 123.4 g
        // 0x04D2 is 1234 tenths, 123.4 g, shown as 123 g, so the display rounds to the nearest
        // gram rather than truncating.
        TestSupport.waitFor(() -> "当前物品重量：123 g".equals(text(a, R.id.text_estimate_tips)));
    }

    @Test
    public void settingsRingTurnsTheScaleOff() throws Exception {
        AppConfig.setAllowConnectElecScale(true);
        RecognizeFoodActivity a = open().get();
        // With the scale switch on, the connect ring is the entry to the settings screen.
        a.findViewById(R.id.connect_progress).performClick();
        Intent setting = TestSupport.nextStarted(a);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        assertTrue(text(s, R.id.app_version_text).startsWith("V "));
        android.widget.ToggleButton toggle = (android.widget.ToggleButton) s.findViewById(R.id.toggle_elec_scale);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Back press finishes the settings screen after the toggle has already stored the switch
        // as off.
        s.onBackPressed();
        assertFalse(AppConfig.isAllowConnectElecScale());
        assertTrue(s.isFinishing());
        // The result is handed back to the still-open recognition screen, which hides the ring in
        // response.
        shadowOf(a).receiveResult(setting, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(View.GONE, a.findViewById(R.id.connect_progress).getVisibility());
    }
}
