package com.velvonex.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.VelvonexStatisticsUtil;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File databases;

    @Before
    public void emptyTables() {
        SQLiteDatabase db = DBManager.getInstance(app).getWritableDatabase();
        databases = new File(db.getPath()).getParentFile();
        for (String table : new String[]{"user", "order_polling", "event"}) {
            db.delete(table, null, null);
        }
        DBManager.getInstance(app).closeDatabase();
    }

    private static User user(String uid, String token) {
        User user = new User();
        user.setUserId(uid);
        user.setUserName("name-" + uid);
        user.setAccessToken(token);
        user.setUserType(User.UserType.ACCOUNT);
        return user;
    }

    @Test
    public void userStoreSavesUpdatesAndGivesLatest() {
        UserDao dao = UserDao.getInstance(app);
        assertNull(dao.getLatestLoginUser(0));
        assertTrue(dao.saveUser(user("1001", "tok-a")) > 0);
        assertTrue(dao.hasUser("1001"));
        User certified = user("1001", "tok-a");
        certified.setCertificationStatus(1);
        certified.setAdult(true);
        certified.setPi("pi-1");
        certified.setRealName("*三");
        dao.updateCertificationStatus(certified);
        User latest = dao.getLatestLoginUser(0);
        assertEquals("name-1001", latest.getUserName());
        assertEquals(1, latest.getCertificationStatus());
        assertTrue(latest.isAdult());
        assertEquals("pi-1", latest.getPi());

        List<com.velvonex.base.bean.ThirdAccountInfo> accounts = AccountDao.getInstance(app).queryAllThirdAccountInfo();
        assertEquals(1, accounts.size());
        assertEquals("tok-a", accounts.get(0).getAccessToken());
        assertEquals(User.UserType.ACCOUNT, accounts.get(0).getAccountType());
    }

    @Test
    public void olderDatabaseUsersAreCopied() {
        File older = new File(databases, "jh_star_sdk_db.db");
        older.delete();
        SQLiteDatabase xc = SQLiteDatabase.openOrCreateDatabase(older, null);
        xc.execSQL("create table user (uid text, user_name text, password text, access_token text, user_type integer,"
                + " phone_number text, certification_status integer, pi text, real_name text, id_card text,"
                + " authorize_code text, certification_failure_time integer, certification_failure_content text,"
                + " create_time integer)");
        xc.execSQL("insert into user values ('77', 'xc_user', 'pw', 'tok-xc', 2, '13800000000', 1, 'pi', '', '', 'code-xc', 0, '', 1)");
        xc.close();

        UserDao.getInstance(app).copyXcUserTableToMiddleUserTable();
        User copied = UserDao.getInstance(app).getLatestLoginUser(0);
        assertEquals("xc_user", copied.getUserName());
        assertEquals("code-xc", copied.getAuthorizeCode());
        assertEquals("13800000000", copied.getPhoneNumber());
        older.delete();
    }

    @Test
    public void ordersArePolledUntilArrivedOrFiveTries() {
        OrderDao dao = OrderDao.getInstance(app);
        for (String id : new String[]{"GO1", "GO2"}) {
            Order order = new Order();
            order.setVelvonexOrderId(id);
            order.setCpOrderId("cp-" + id);
            order.setMoney(600);
            order.setProductId("gem");
            order.setProductName("钻石");
            order.setProductDescription("60钻石");
            order.setPayType("1");
            dao.addOrder(order);
        }
        assertEquals(2, dao.getNoArrivedOrder().size());
        dao.setOrderArrived("GO1");
        for (int i = 1; i <= 5; i++) {
            assertEquals(i, dao.updateOrderRetryTime("GO2"));
        }
        assertTrue(dao.getNoArrivedOrder().isEmpty());
        assertEquals("钻石", dao.getOrder("GO1").getProductName());
    }

    @Test
    public void clickEventsAreStored() {
        VelvonexStatisticsUtil.getInstance().saveEvent(app, "btn_login");
        VelvonexStatisticsUtil.getInstance().saveEvent(app, "btn_pay");
        List<com.velvonex.base.statistics.EventBean> events = EventDao.getInstance(app).queryEventData();
        assertEquals(2, events.size());
        assertEquals("btn_login", events.get(0).getEventTag());
    }
}
