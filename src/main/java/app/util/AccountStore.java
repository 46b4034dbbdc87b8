/*
 * Keeps a list of saved logins (uname, vname, password) in one file under a hidden directory on
 * external storage. loadAccounts reads the whole file, passes it to SDKUtils.decodeCommon with
 * dataDirName as the second argument, parses the resulting JSON and decodes each password again
 * with the config file name. saveAccount and removeAccount run the same steps in reverse and
 * rewrite the whole file each time. The public read and write paths check the external-storage
 * write permission and return null or do nothing without it.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.permission.request.PermissionUtil2;
import app.user.info.UserInfoBean;

import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStore {

    public Context context;

    /**
     * Appended to the file name, so versionedConfigName is "wk.config.100"; changing it points
     * every read and write at a different file and leaves the old one unread.
     */
    public final String version = "100";
    /**
     * Serves both as the hidden directory name and as the second argument to encodeCommon and
     * decodeCommon for the whole-file layer, so renaming it moves the file and also changes that
     * argument.
     */
    public final String dataDirName = ".com.wk.sdk.datas";
    public final String configFileName = "wk.config";
    public final String versionedConfigName = configFileName + "." + version;

    public AccountStore(Context context) {
        this.context = context;
    }

    /**
     * 创建存储账号密码目录
     */
    public final String getDataDir(Context context) {

        // Uses mkdir, not mkdirs, so the directory is created only when the storage root already
        // exists; its result is not checked, so a failure shows up later when the file cannot be
        // created.
        File datas = new File(getExternalStorageDir(context) + File.separator + dataDirName);
        if (!datas.exists()) {
            datas.mkdir(); //目录不存在则新建
        }

        // 存储账号密码的目录：<外部存储根目录>/.com.wk.sdk.datas/
        String dataDir = getExternalStorageDir(context) + File.separator + dataDirName
                + File.separator;

        // The returned path ends with a separator, e.g. <root>/.com.wk.sdk.datas/.
        return dataDir;
    }

    /**
     * 检查目录内是否建立存储文件，不存在则创建
     */
    public File getDataFile(Context context, String fileName) {

        // Creating an empty file here means exists() is true even on first run, so
        // loadAccountsFromFile then reads an empty string and returns null; a creation error is
        // only printed and the File is still returned.
        File file = new File(getDataDir(context) + File.separator + fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取文件里面得用户信息
     */
    public List<UserInfoBean> loadAccounts(Context context) {
        // 6.0需要动态获取权限
        if (PermissionUtil2.hasPermissions(this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // Permission is checked against the context field set in the constructor, while the
            // parameter is only used for paths and decoding.
            LogUtil.w("getAccountsFromFile hasWRITE_EXTERNAL_STORAGE:true");
            String fileName = getConfigName(context);
            return loadAccountsFromFile(fileName, context);
        } else {
            LogUtil.w("getAccountsFromFile hasWRITE_EXTERNAL_STORAGE:false");
            // Null here means no permission; saveAccount treats it the same as an empty store.
            return null;
        }
    }

    /**
     * 获取外部存储根目录路径，未挂载时返回null
     */
    public String getExternalStorageDir(Context context) {
        String dir = null;
        // Returns null unless storage is in MEDIA_MOUNTED state.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // 用户配置文件存放目录
            File filedir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/");
            try {
                // The empty branch leaves an existing non-directory entry alone; otherwise mkdirs
                // runs, and it just returns false when the directory already exists.
                if (filedir.exists() && !filedir.isDirectory()) {
                    // 已存在同名文件，不创建目录
                } else {
                    filedir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dir = filedir.getAbsolutePath();
        }
        return dir;
    }

    /**
     * 提取fileName文件中的用户，封装成List<UserInfoBean>对象
     */
    public List<UserInfoBean> loadAccountsFromFile(String fileName, Context context) {
        // getDataFile creates the file if needed, so the null branch below is reached only if that
        // creation failed.
        File file = getDataFile(context, fileName);
        if (file.exists()) {    // 根据配置文件名得到文件对象
            String unnecesary = "";
            BufferedReader in = null;      // 定义一个BufferedReader类型的变量
            try {
                in = new BufferedReader(new FileReader(file));  // 将文件读入字符缓冲区
                String line = null;
                // readLine strips line ends, so a multi-line file is joined into one string with
                // the line breaks removed.
                while ((line = in.readLine()) != null) {
                    unnecesary += line;                    // 读取文件并将结果返回给unnecesary
                }
                // The finally block closes the reader again, and a second close on an already
                // closed reader has no effect.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // An empty file, as on first run, yields null rather than an empty list.
            if (unnecesary.equals("")) { // 获取本地存储的用户名和密码为空
                return null;
            } else {
                // 解密成json：{"user":[{"uname":"...","vname":"...","pwd":"..."}]}

                List<UserInfoBean> users = new ArrayList<>();
                // If decoding or parsing throws, the empty list created above is returned; if
                // parseAccounts catches its own failure it returns null, and that null is passed
                // through.
                try {
                    SDKUtils utils = new SDKUtils(context);
                    // The whole-file layer uses dataDirName, while parseAccounts gets fileName for
                    // the per-password layer.
                    String fileInfoJson = utils.decodeCommon(unnecesary, dataDirName);

                    //解析UserInfo
                    users = parseAccounts(fileInfoJson, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return users;
            }
        } else {
            return null;
        }
    }

    /**
     * 存储当前登录账号密码
     */
    public void saveAccount(Context context, UserInfoBean loginAccount) {

        boolean canWRITE_EXTERNAL_STORAGE = PermissionUtil2.hasPermissions(this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!canWRITE_EXTERNAL_STORAGE) {
            LogUtil.w("getAccountsFromFile hasWRITE_EXTERNAL_STORAGE:false");
            return;
        }

        // A null result (no permission, empty file, or a failure inside parseAccounts) makes the
        // list start over with only this account, so the rewrite below drops whatever the file
        // held.
        List<UserInfoBean> users = loadAccounts(context);
        if (users == null) {
            users = new ArrayList<>();
            users.add(loginAccount);
        } else {
            boolean canAdd = true;
            // Matching is by exact uname and every matching entry is updated, not just the first.
            // Example: stored [{a, pwd1}] and login {a, pwd ""} keep pwd1 but take the new vname,
            // and nothing is appended.
            for (int i = 0; i < users.size(); ++i) {
                if (users.get(i).getUname().equals(loginAccount.getUname())) {
                    if (!TextUtils.isEmpty(loginAccount.getPwd()))
                        users.get(i).setPwd(loginAccount.getPwd());
                    users.get(i).setVname(loginAccount.getVname());
                    canAdd = false;
                }
            }
            if (canAdd)
                users.add(loginAccount);
        }
        try {
            String fileName = getConfigName(context);
            File file = getDataFile(context, fileName); // 这个路径是存放外置路径
            if (file.exists()) {
                // append=false truncates the file, so the whole list is rewritten each time.
                FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), false);
                try {
                    String content = toJson(users);

                    SDKUtils utils = new SDKUtils(context);
                    //加密
                    String enContent = utils.encodeCommon(content, dataDirName);


                    fileWriter.write(enContent);
                } finally {
                    // Closes the writer even if encoding or writing fails.
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除当前账号
     */
    public void removeAccount(Context context, String uname) {

        // The list is read before the permission check; without permission loadAccounts already
        // returns null, and the method returns either way.
        List<UserInfoBean> users = loadAccounts(context);

        boolean canWRITE_EXTERNAL_STORAGE = PermissionUtil2.hasPermissions(this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!canWRITE_EXTERNAL_STORAGE) {
            LogUtil.w("getAccountsFromFile hasWRITE_EXTERNAL_STORAGE:false");
            return;
        }

        if (users == null)
            return;
        List<UserInfoBean> userSave = new ArrayList<UserInfoBean>();
        for (UserInfoBean userInfoBean : users) {
            // Every entry with this uname is dropped; a name not in the list leaves it unchanged,
            // but the file is still rewritten.
            if (!userInfoBean.getUname().equals(uname)) {
                userSave.add(userInfoBean);
            }
        }

        try {
            String fileName = getConfigName(context);
            File file = getDataFile(context, fileName);
            if (file.exists()) {

                // toJson returns null when userSave is empty, e.g. after removing the last
                // account, and that null is what gets passed to encodeCommon.
                String content = toJson(userSave);

                FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), false);
                try {
                    //加密
                    SDKUtils utils = new SDKUtils(context);

                    String strAfterEncode = utils.encodeCommon(content, dataDirName);
                    fileWriter.write(strAfterEncode);
                } finally {
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects {"user":[...]} with uname, vname and pwd on every element; a missing key or bad JSON
     * makes the whole call return null, not a partial list. The version parameter is the second
     * argument for decoding each pwd and must equal the one toJson encoded with.
     */
    public List<UserInfoBean> parseAccounts(String json, String version) {
        LogUtil.i("---->UserInfo");
        try {
            JSONObject jsonObject = new JSONObject(json);
            List<UserInfoBean> account = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("user");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                UserInfoBean user = new UserInfoBean();
                user.setUname(object.getString("uname"));
                user.setVname(object.getString("vname"));
                String pwd = object.getString("pwd");

                // 解密密码
                SDKUtils util = new SDKUtils(context);
                pwd = util.decodeCommon(pwd, version);

                user.setPwd(pwd);
                account.add(user);
            }
            return account;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty list. Each pwd is encoded with getConfigName as the second
     * argument, and the caller then applies the outer whole-file layer.
     */
    public String toJson(List<UserInfoBean> users) {
        try {
            if (users != null && users.size() > 0) {
                JSONObject jsonObject = new JSONObject();

                JSONArray array = new JSONArray();

                for (int i = 0; i < users.size(); ++i) {
                    JSONObject object = new JSONObject();
                    object.put("uname", users.get(i).getUname());
                    object.put("vname", users.get(i).getVname());
                    object.put("pwd", new SDKUtils(context).encodeCommon(users.get(i).getPwd(), this.getConfigName(context)));
                    array.put(object);
                }
                jsonObject.put("user", array);
                return jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores its argument and always returns versionedConfigName. This keeps the per-password
     * argument in toJson equal to the fileName that loadAccounts passes to parseAccounts.
     */
    public final String getConfigName(Context context) {
        return versionedConfigName;
    }

}
