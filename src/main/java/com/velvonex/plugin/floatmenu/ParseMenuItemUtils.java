/*
 * Turns the server's float-menu JSON into a three-level menu tree for one user, with each item
 * backed by a local database row. parse resets the shared static flags and map, then runs the
 * personal, benefits and customer-service parsers. Each of these builds a level-one item, uses
 * Gson to turn its child object into a map, and replaces the known child keys with items from
 * parseLevelTwoMenuItem. Under account, a level-three item is also built. Every item builder looks
 * up an existing row by menu id and user id and reuses its id, or inserts a new row and throws if
 * the insert returns -1. The red-packet and logo-red-dot flags set along the way choose the logo
 * drawable in the result.
 */
package com.velvonex.plugin.floatmenu;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.User;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelThreeFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.db.FloatMenuDao;
import com.velvonex.sdk.mkt.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and static state; the private constructor below blocks instances.
 */
public class ParseMenuItemUtils {

    /**
     * Keys of the JSONObject that parse returns.
     */
    static final String MENU_ITEMS = "menu_items";
    static final String LOGO_RES_ID = "logo_res_id";
    static final String HAS_RED_PACKET = "has_red_packet";

    /**
     * Ids of the level-one sections read from the top-level server object; BENEFITS is reused as a
     * level-two id inside the benefits section.
     */
    static final String PERSONAL = "personal";
    static final String CUSTOMER_SERVICE = "customer_service";
    static final String BENEFITS = "benefits";

    /**
     * Level-two ids, matched against keys of a section's child object; DELETE_ACCOUNT is the only
     * level-three id.
     */
    public static final String ACCOUNT = "account";
    public static final String COUPON = "coupon";
    public static final String MESSAGE = "message";
    public static final String VIP_SYSTEM = "vip_system";
    public static final String DELETE_ACCOUNT = "delete_account";

    /**
     * The server key for this entry is red_envelope, and its presence in the benefits child sets
     * hasRedPacket.
     */
    public static final String RED_PACKET = "red_envelope";
    public static final String CUSTOMER_HELP = "customer_help";
    public static final String CUSTOMER_CHAT = "customer_chat";
    public static final String FAQ = "faq";

    /**
     * Map menu ids to the display name stored on each item; an id with no entry in its level's map
     * gives a null name.
     */
    private static final Map<String, String> LEVEL_ONE_MENU_ITEM_MAP = new HashMap<>();
    private static final Map<String, String> LEVEL_TWO_MENU_ITEM_MAP = new HashMap<>();
    private static final Map<String, String> LEVEL_THREE_MENU_ITEM_MAP = new HashMap<>();

    /**
     * Reset at the start of each parse. hasRedPacket is set by parseBenefits and hasLogoRedDot by
     * parsePersonal, and together they pick the logo.
     */
    private static boolean hasLogoRedDot;
    private static boolean hasRedPacket;

    /**
     * Level-one items of the current parse, keyed by section id; replaced with a new map on each
     * parse call and placed in the result.
     */
    private static Map<String, LevelOneFloatMenuItem> mLevelOneFloatMenuItems;

    /**
     * Replaced with a new map each time parseDeleteAccount runs, and filled only when a
     * delete_account entry is found.
     */
    private static Map<String, LevelTwoFloatMenuItem> mLevelTwoFloatMenuItems;

    static {
        // BENEFITS is registered at both level one and level two with the same name, and
        // CUSTOMER_HELP shares its name with the customer service section.
        LEVEL_ONE_MENU_ITEM_MAP.put(PERSONAL, "个人");

        LEVEL_TWO_MENU_ITEM_MAP.put(ACCOUNT, "账号");
        LEVEL_TWO_MENU_ITEM_MAP.put(COUPON, "优惠券");
        LEVEL_TWO_MENU_ITEM_MAP.put(MESSAGE, "消息");
        LEVEL_TWO_MENU_ITEM_MAP.put(VIP_SYSTEM, "VIP体系");

        LEVEL_THREE_MENU_ITEM_MAP.put(DELETE_ACCOUNT, "删除账号");


        LEVEL_ONE_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(RED_PACKET, "红包");


        LEVEL_ONE_MENU_ITEM_MAP.put(CUSTOMER_SERVICE, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_HELP, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_CHAT, "客服留言");
        LEVEL_TWO_MENU_ITEM_MAP.put(FAQ, "FAQ");
    }

    private ParseMenuItemUtils() {
    }

    /**
     * Gives the initial red dot only for a level-one item that has no stored row yet. Personal
     * shows it when certification status is 2 or -1, and benefits always shows it. Any other id,
     * such as customer service, does not show it.
     */
    private static boolean getLevelOneItemRedDotStatus(String menuId, User user) {
        if (menuId.equals(PERSONAL)) {
            return (user.getCertificationStatus() == 2 || user.getCertificationStatus() == -1);
        }

        return menuId.equals(BENEFITS);
    }

    /**
     * Builds the float menu from the server object. Personal, benefits and customer service are
     * parsed in that order, and only the ones present are included. Returns the logo drawable, the
     * level-one items keyed by menu id, and the red packet flag. Throws VelvonexException when a new
     * menu row cannot be stored.
     */
    static JSONObject parse(Context context, User user,
                            JSONObject jsonObject) throws VelvonexException {
        // Clears the shared state so that flags and items from an earlier parse do not carry into
        // this one.
        hasRedPacket = false;
        hasLogoRedDot = false;
        mLevelOneFloatMenuItems = new HashMap<>();

        // has() only checks that the key exists; each section parser expects optJSONObject to give
        // a non-null object.
        if (jsonObject.has(PERSONAL)) {
            parsePersonal(context, user, jsonObject.optJSONObject(PERSONAL));
        }

        if (jsonObject.has(BENEFITS)) {
            parseBenefits(context, user, jsonObject.optJSONObject(BENEFITS));
        }

        if (jsonObject.has(CUSTOMER_SERVICE)) {
            parseCustomerService(context, user, jsonObject.optJSONObject(CUSTOMER_SERVICE));
        }

        JSONObject returnValue = new JSONObject();
        try {
            // Red packet takes precedence over the red dot. With both flags set, the logo is the
            // red packet drawable; with only hasLogoRedDot set, it is the red-dot drawable;
            // otherwise it is the plain logo.
            if (hasRedPacket) {
                returnValue.put(LOGO_RES_ID, R.drawable.jh_float_logo_red_packet);
            } else if (hasLogoRedDot) {
                returnValue.put(LOGO_RES_ID, R.drawable.jh_float_logo_with_red_dot);
            } else {
                returnValue.put(LOGO_RES_ID, R.drawable.jh_float_logo);
            }
            returnValue.put(MENU_ITEMS, mLevelOneFloatMenuItems);
            returnValue.put(HAS_RED_PACKET, hasRedPacket);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    private static void parseBenefits(Context context, User user,
                                      JSONObject benefitsJsonObject) throws VelvonexException {

        // An existing row keeps its stored red dot, while a new benefits row starts with it on, as
        // decided by getLevelOneItemRedDotStatus.
        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user,
                benefitsJsonObject.optString("url"),
                benefitsJsonObject.optString("icon"), BENEFITS);

        // The red dot selects the icon: when shown, the red packet drawable is used; when hidden,
        // the welfare drawable.
        if (levelOneFloatMenuItem.isShowRedDot()) {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_red_packet);
        } else {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_welfare);
        }

        // parse child
        JSONObject child = benefitsJsonObject.optJSONObject("child");

        // Gson first builds plain items for every child entry, filled only from their JSON fields.
        // Keys not handled below therefore stay in the map without database lookup or parent link,
        // and a child object is required here.
        Gson gson = new Gson();
        // 用HashMap来保存数据
        Type type = new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
        }.getType();
        Map<String, LevelTwoFloatMenuItem> maps = gson.fromJson(child.toString(), type);

        // Finding red_envelope sets hasRedPacket, which later selects the red packet logo in
        // parse. The Gson-built entry is replaced with a database-backed item parented to this
        // section's row id.
        if (child.has(RED_PACKET)) {
            hasRedPacket = true;
            maps.put(RED_PACKET, parseLevelTwoMenuItem(context, user, child.optJSONObject(RED_PACKET).optString("url"),
                    child.optJSONObject(RED_PACKET).optString("icon"), levelOneFloatMenuItem.getId(), RED_PACKET));
        }

        // This level-two entry uses the same BENEFITS id string, so its row is looked up at level
        // two under that id.
        if (child.has(BENEFITS)) {
            maps.put(BENEFITS, parseLevelTwoMenuItem(context, user, child.optJSONObject(BENEFITS).optString("url"),
                    child.optJSONObject(BENEFITS).optString("icon"), levelOneFloatMenuItem.getId(), BENEFITS));
        }
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(maps);
        mLevelOneFloatMenuItems.put(BENEFITS, levelOneFloatMenuItem);
    }

    /**
     * Follows the same pattern as parseBenefits, but uses a fixed icon and does not touch either
     * logo flag. For a new row, getLevelOneItemRedDotStatus returns false for this id.
     */
    private static void parseCustomerService(Context context, User user,
                                             JSONObject customerServiceJsonObject) throws VelvonexException {

        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user,
                customerServiceJsonObject.optString("url"),
                customerServiceJsonObject.optString("icon"), CUSTOMER_SERVICE);

        // The FAQ drawable is set whatever the red-dot state is.
        levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_faq);
        // parse child

        JSONObject child = customerServiceJsonObject.optJSONObject("child");
        Gson gson = new Gson();
        // 用HashMap来保存数据
        Type type = new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
        }.getType();
        Map<String, LevelTwoFloatMenuItem> maps = gson.fromJson(child.toString(), type);
        // Help, FAQ and chat entries are rebuilt from the database in that order, and any other
        // child key keeps its Gson-built item.
        if (child.has(CUSTOMER_HELP)) {
            maps.put(CUSTOMER_HELP,
                    parseLevelTwoMenuItem(context, user, child.optJSONObject(CUSTOMER_HELP).optString("url"),
                            child.optJSONObject(CUSTOMER_HELP).optString("icon"), levelOneFloatMenuItem.getId(),
                            CUSTOMER_HELP));
        }

        if (child.has(FAQ)) {
            maps.put(FAQ, parseLevelTwoMenuItem(context, user, child.optJSONObject(FAQ)
                            .optString("url"), child.optJSONObject(FAQ).optString("icon"),
                    levelOneFloatMenuItem.getId(), FAQ));
        }

        if (child.has(CUSTOMER_CHAT)) {
            maps.put(CUSTOMER_CHAT, parseLevelTwoMenuItem(context, user, child.optJSONObject(CUSTOMER_CHAT)
                            .optString("url"), child.optJSONObject(CUSTOMER_CHAT).optString("icon"),
                    levelOneFloatMenuItem.getId(), CUSTOMER_CHAT));
        }

        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(maps);
        mLevelOneFloatMenuItems.put(CUSTOMER_SERVICE, levelOneFloatMenuItem);
    }

    /**
     * Follows the path child.account.child.delete_account. When the path is found, it builds a
     * level-three item whose parent is the given account item, attaches it to that item, and
     * records the account item under DELETE_ACCOUNT. If any link in the path is missing, nothing
     * is attached.
     */
    private static void parseDeleteAccount(Context context, User user,
                                           JSONObject child, LevelTwoFloatMenuItem levelTwoFloatMenuItem) throws VelvonexException {
        // Reset on every call before the path is checked, so a run without delete_account leaves
        // this map empty.
        mLevelTwoFloatMenuItems = new HashMap<>();


        // 用HashMap来保存数据
        Map<String, LevelThreeFloatMenuItem> maps = new HashMap<>();

        JSONObject account = child.optJSONObject(ACCOUNT);
        // optJSONObject gives null for a missing or non-object value, which is why each step of
        // the path is null-checked.
        if (account != null && account.has("child")) {
            JSONObject deleteAccount = account.optJSONObject("child");
            if (deleteAccount != null) {
                if (deleteAccount.has(DELETE_ACCOUNT)) {
                    // The variable is reused to hold the delete_account object itself, whose url
                    // and icon feed the level-three item.
                    deleteAccount = deleteAccount.optJSONObject(DELETE_ACCOUNT);
                    maps.put(DELETE_ACCOUNT, parseLevelThreeMenuItem(context, user, deleteAccount.optString("url"),
                            deleteAccount.optString("icon"),
                            levelTwoFloatMenuItem.getId(), DELETE_ACCOUNT));
                    levelTwoFloatMenuItem.setLevelThreeFloatMenuItems(maps);
                    mLevelTwoFloatMenuItems.put(DELETE_ACCOUNT, levelTwoFloatMenuItem);
                }
            }
        }
    }

    /**
     * Builds a level-one item and links it to a database row looked up by menu id and user id. A
     * found row supplies the id and the stored red dot. Otherwise the initial red dot is computed,
     * the item is saved, and the new row id is taken. Example: the first parse for benefits
     * inserts a row with the red dot on, and later parses find that row and keep whatever flag it
     * stores.
     */
    private static LevelOneFloatMenuItem parseLevelOneMenuItem(Context context, User user,
                                                               String url, String icon, String menuId) throws VelvonexException {
        LevelOneFloatMenuItem levelOneFloatMenuItem = new LevelOneFloatMenuItem();
        levelOneFloatMenuItem.setUserId(user.getUserId());
        levelOneFloatMenuItem.setMenuId(menuId);
        levelOneFloatMenuItem.setMenuName(LEVEL_ONE_MENU_ITEM_MAP.get(menuId));
        levelOneFloatMenuItem.setUrl(url);
        levelOneFloatMenuItem.setIcon(icon);
        // 查询原有的数据库信息
        LevelOneFloatMenuItem formerItemInfoInDB = FloatMenuDao.getInstance(context).queryLevelOneMenuItem(menuId, user.getUserId());
        if (formerItemInfoInDB != null) {
            levelOneFloatMenuItem.setId(formerItemInfoInDB.getId());
            levelOneFloatMenuItem.setShowRedDot(formerItemInfoInDB.isShowRedDot());
        } else {
            levelOneFloatMenuItem.setShowRedDot(getLevelOneItemRedDotStatus(menuId, user));
            long pid = FloatMenuDao.getInstance(context).saveLevelOneMenuItem(levelOneFloatMenuItem);
            // A save result of -1 is treated as failure and ends the whole parse with
            // VelvonexException.
            if (pid == -1) {
                throw new VelvonexException(String.format("saveLevelOneMenuItem for %s error", menuId));
            } else {
                levelOneFloatMenuItem.setId(pid);
            }
        }

        return levelOneFloatMenuItem;
    }

    /**
     * The level-three counterpart of parseLevelTwoMenuItem. id is the parent level-two row id,
     * deleteAccount is used as the menu id, and no red dot is set here.
     */
    private static LevelThreeFloatMenuItem parseLevelThreeMenuItem(Context context, User user,
                                                                   String url, String icon, long id, String deleteAccount) throws VelvonexException {
        LevelThreeFloatMenuItem levelThreeFloatMenuItem = new LevelThreeFloatMenuItem();

        levelThreeFloatMenuItem.setUserId(user.getUserId());
        levelThreeFloatMenuItem.setMenuId(deleteAccount);
        levelThreeFloatMenuItem.setMenuName(LEVEL_THREE_MENU_ITEM_MAP.get(deleteAccount));
        levelThreeFloatMenuItem.setUrl(url);
        levelThreeFloatMenuItem.setIcon(icon);
        // 查询原有的数据库信息
        LevelThreeFloatMenuItem formerItemInfoInDB
                = FloatMenuDao.getInstance(context).queryLevelThreeMenuItem(deleteAccount, user.getUserId());
        // The lookup does not use the parent id, so a stored row is reused whichever parent is
        // passed in. The parent link is set on the returned object.
        if (formerItemInfoInDB != null) {
            levelThreeFloatMenuItem.setId(formerItemInfoInDB.getId());
            levelThreeFloatMenuItem.setParentMenuPid(id);
        } else {
            long pid = FloatMenuDao.getInstance(context).saveLevelThreeMenuItem(levelThreeFloatMenuItem);
            if (pid == -1) {
                throw new VelvonexException(String.format("saveLevelThreeMenuItem for %s error", deleteAccount));
            } else {
                levelThreeFloatMenuItem.setParentMenuPid(id);
                levelThreeFloatMenuItem.setId(pid);
            }
        }

        return levelThreeFloatMenuItem;
    }

    /**
     * Builds a level-two item linked to a row found by menu id and user id. id is the parent
     * level-one row id. An existing row supplies its id and stored red dot, while a new row is
     * saved with the red dot off.
     */
    private static LevelTwoFloatMenuItem parseLevelTwoMenuItem(Context context, User user,
                                                               String url, String icon, long id, String menuId) throws VelvonexException {
        LevelTwoFloatMenuItem levelTwoFloatMenuItem = new LevelTwoFloatMenuItem();
        levelTwoFloatMenuItem.setUserId(user.getUserId());
        levelTwoFloatMenuItem.setMenuId(menuId);
        levelTwoFloatMenuItem.setMenuName(LEVEL_TWO_MENU_ITEM_MAP.get(menuId));
        levelTwoFloatMenuItem.setShowRedDot(false);
        levelTwoFloatMenuItem.setUrl(url);
        levelTwoFloatMenuItem.setIcon(icon);

        // 查询原有的数据库信息
        LevelTwoFloatMenuItem formerItemInfoInDB
                = FloatMenuDao.getInstance(context).queryLevelTwoMenuItem(menuId, user.getUserId());
        // Reusing the stored flag keeps a red dot that was cleared earlier from coming back on
        // each parse.
        if (formerItemInfoInDB != null) {
            levelTwoFloatMenuItem.setId(formerItemInfoInDB.getId());
            levelTwoFloatMenuItem.setParentMenuPid(id);
            levelTwoFloatMenuItem.setShowRedDot(formerItemInfoInDB.isShowRedDot());
        } else {
            long pid = FloatMenuDao.getInstance(context).saveLevelTwoMenuItem(levelTwoFloatMenuItem);
            if (pid == -1) {
                throw new VelvonexException(String.format("saveLevelTwoMenuItem for %s error", menuId));
            } else {
                // The parent link and the new row id are both set on the object after the save
                // returns.
                levelTwoFloatMenuItem.setParentMenuPid(id);
                levelTwoFloatMenuItem.setId(pid);
            }
        }

        return levelTwoFloatMenuItem;
    }


    /**
     * Unlike the other sections, the red dot here is recomputed from certification status on every
     * parse and written back. Example: with status -1, the flag becomes true, the row is updated,
     * and hasLogoRedDot is set. With status 2, a new row starts true from
     * getLevelOneItemRedDotStatus, but this step turns it off and stores false.
     */
    private static void parsePersonal(Context context, User user,
                                      JSONObject personalJsonObject) throws VelvonexException {

        LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user,
                personalJsonObject.optString("url"),
                personalJsonObject.optString("icon"), PERSONAL);
        // 按实名认证状态更新红点
        levelOneFloatMenuItem.setShowRedDot(user.getCertificationStatus() == -1);
        // Writes the recomputed flag so that the stored row matches the user's current
        // certification status.
        FloatMenuDao.getInstance(context).updateLevelOneMenuItemRedDot(
                levelOneFloatMenuItem.getId(), levelOneFloatMenuItem.isShowRedDot());
        if (levelOneFloatMenuItem.isShowRedDot()) {
            hasLogoRedDot = true;
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_person);
        } else {
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_person);
        }

        // parse child
        JSONObject child = personalJsonObject.optJSONObject("child");
        Gson gson = new Gson();
        // 用HashMap来保存数据
        Type type = new TypeToken<HashMap<String, LevelTwoFloatMenuItem>>() {
        }.getType();
        Map<String, LevelTwoFloatMenuItem> maps = gson.fromJson(child.toString(), type);
        if (child.has(ACCOUNT)) {
            maps.put(ACCOUNT, parseLevelTwoMenuItem(context, user, child.optJSONObject(ACCOUNT).optString("url"),
                    child.optJSONObject(ACCOUNT).optString("icon"), levelOneFloatMenuItem.getId(), ACCOUNT));

            // maps.get(ACCOUNT) already holds the database-backed account item, so the
            // delete_account item gets that item's row id as its parent.
            parseDeleteAccount(context,user, child, maps.get(ACCOUNT));

        }

        // Coupon, message and VIP entries follow the same replace-by-key pattern, and unknown keys
        // keep their Gson-built items.
        if (child.has(COUPON)) {
            maps.put(COUPON, parseLevelTwoMenuItem(context, user, child.optJSONObject(COUPON).optString("url"), child.optJSONObject(COUPON).optString("icon"),
                    levelOneFloatMenuItem.getId(), COUPON));
        }

        if (child.has(MESSAGE)) {
            maps.put(MESSAGE, parseLevelTwoMenuItem(context, user, child.optJSONObject(MESSAGE).optString("url"), child.optJSONObject(MESSAGE).optString("icon"),
                    levelOneFloatMenuItem.getId(), MESSAGE));
        }

        if (child.has(VIP_SYSTEM)) {
            maps.put(VIP_SYSTEM, parseLevelTwoMenuItem(context, user, child.optJSONObject(VIP_SYSTEM).optString("url"), child.optJSONObject(VIP_SYSTEM).optString("icon"),
                    levelOneFloatMenuItem.getId(), VIP_SYSTEM));
        }
        // The finished child map is attached, and the personal item is registered in the level-one
        // map returned by parse.
        levelOneFloatMenuItem.setLevelTwoFloatMenuItems(maps);
        mLevelOneFloatMenuItems.put(PERSONAL, levelOneFloatMenuItem);
    }
}
