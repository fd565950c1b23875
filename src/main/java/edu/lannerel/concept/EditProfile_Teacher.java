package edu.lannerel.concept;

import edu.lannerel.utils.MySession;

/**
 * EditProfile for a teacher: the teacher's login data, name and school only.
 */
public class EditProfile_Teacher extends EditProfile {
    {
        sWho = "Teacher";
        Details = new String[0];
    }

    @Override
    String getData(String Key) {
        return MySession.getLoginTeacherData(this, Key);
    }

    @Override
    String getLogin() {
        return MySession.GetLoginTeacherResult(this);
    }

    @Override
    void setLogin(String sLogin) {
        MySession.setLoginTeacherResult(this, sLogin);
    }
}
