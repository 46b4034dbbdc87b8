/*
 * Holds one game role's data: ids and names for the role and server, levels, balance, combat
 * power, times and a JSONObject of extra values. Java serialization is customized.
 * serialPersistentFields limits the default part to the fourteen plain fields, writeObject appends
 * the extras as one JSON string, and readObject reads that string back and rebuilds the
 * JSONObject, so the two methods must keep the same order. toString gives a Gson JSON dump
 * instead.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Role implements Serializable {
    /**
     * Must stay the same for streams written with this value to be read back; a different value
     * makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 341843154865088170L;

    /**
     * 货币余额
     */
    private int balance;
    /**
     * 战斗力
     */
    private long combatPower;
    /**
     * 所属帮派名字
     */
    private String partyName;
    /**
     * 重生等级
     */
    private int rebirthLevel;
    /**
     * 角色创建时间
     */
    private long roleCreateTime;
    /**
     * 扩展字段
     */
    private JSONObject roleExtraParams;
    /**
     * 玩家游戏角色ID
     */
    private String roleId;
    /**
     * 玩家游戏角色等级
     */
    private int roleLevel;
    /**
     * 玩家游戏角色名
     */
    private String roleName;
    /**
     * 角色信息最后更新时间
     */
    private long roleUpdateTime;
    /**
     * 区服ID
     */
    private String serverId;
    /**
     * 区服名称
     */
    private String serverName;
    /**
     * 服务器开服时间
     */
    private int serverStartTime;
    /**
     * 特定区服ID
     */
    private String specificServerId;
    /**
     * VIP等级
     */
    private int vipLevel;

    public int getBalance() {
        return balance;
    }

    public long getCombatPower() {
        return combatPower;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getRebirthLevel() {
        return rebirthLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Returns the stored JSONObject itself, so changes made through it change this Role and what
     * writeObject later stores.
     */
    public JSONObject getRoleExtraParams() {
        return roleExtraParams;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getServerStartTime() {
        return serverStartTime;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCombatPower(long combatPower) {
        this.combatPower = combatPower;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRebirthLevel(int rebirthLevel) {
        this.rebirthLevel = rebirthLevel;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * Keeps the given object by reference. null is allowed, and it is written and read back as
     * null.
     */
    public void setRoleExtraParams(JSONObject roleExtraParams) {
        this.roleExtraParams = roleExtraParams;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerStartTime(int serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * roleExtraParams is written separately as its JSON text.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("balance", int.class),
            new ObjectStreamField("combatPower", long.class),
            new ObjectStreamField("partyName", String.class),
            new ObjectStreamField("rebirthLevel", int.class),
            new ObjectStreamField("roleCreateTime", long.class),
            new ObjectStreamField("roleId", String.class),
            new ObjectStreamField("roleLevel", int.class),
            new ObjectStreamField("roleName", String.class),
            new ObjectStreamField("roleUpdateTime", long.class),
            new ObjectStreamField("serverId", String.class),
            new ObjectStreamField("serverName", String.class),
            new ObjectStreamField("serverStartTime", int.class),
            new ObjectStreamField("specificServerId", String.class),
            new ObjectStreamField("vipLevel", int.class)
    };

    /**
     * defaultWriteObject writes only the fourteen fields in serialPersistentFields. One more
     * object then follows: the extras as JSON text, or a null reference. readObject must consume
     * the same two parts in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(roleExtraParams == null ? null : roleExtraParams.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String extra;
        // When the class's own data ends before another object, readObject throws
        // OptionalDataException. That is how a stream without the trailing string shows up, and
        // the extras then become null.
        try {
            // A null reference casts to String without error, but any other non-String object here
            // would throw ClassCastException rather than InvalidObjectException.
            extra = (String) in.readObject();
        } catch (OptionalDataException e) {
            // older streams carry no extra params
            extra = null;
        }
        try {
            // Text that is not valid JSON fails the whole read with InvalidObjectException, an
            // IOException that carries only the message, so no Role is returned.
            roleExtraParams = extra == null ? null : new JSONObject(extra);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Gson skips static fields by default, so serialVersionUID and serialPersistentFields do
        // not appear. roleExtraParams goes through Gson's own handling for that class rather than
        // JSONObject.toString, so its output can differ from the text writeObject stores.
        return new Gson().toJson(this);
    }
}
