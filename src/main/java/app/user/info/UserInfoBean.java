/*
 * Holds one user's login details. platform and isVisitor have no accessors here and are read or
 * written directly as public fields.
 */
package app.user.info;

public class UserInfoBean
{
    public String  vname;
    public String  uname;
    public String  pwd;
    public String  platform;
    /**
     * false unless assigned from outside, since nothing in this class sets it.
     */
    public boolean isVisitor;
    
    public String getPwd()
    {
        return pwd;
    }

    public String getUname()
    {
        return uname;
    }

    public String getVname()
    {
        return vname;
    }

    @Override
    public String toString()
    {
        return "UserInfoBean [vname=" + vname + ", uname=" + uname + ", pwd=" + pwd + ", platform=" + platform
                + ", isVisitor=" + isVisitor + "]";
    }
    public void setPwd(String pwd)
    {
        this.pwd = pwd;
    }

    public void setUname(String uname)
    {
        this.uname = uname;
    }

    public void setVname(String vname)
    {
        this.vname = vname;
    }
    
}
