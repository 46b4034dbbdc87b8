// A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): only what XmChannelSDK calls.
package com.xiaomi.gamecenter.sdk;

/** A plain stand-in for the Xiaomi game SDK's role report (not served): the fields XmChannelSDK sets. */
public class RoleData {
    public String level, roleId, roleName, serverId, serverName;

    public void setLevel(String level) { this.level = level; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }
}
