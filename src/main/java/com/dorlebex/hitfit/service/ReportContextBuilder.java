package com.dorlebex.hitfit.service;

import android.content.Context;
import android.os.Build;

import com.dorlebex.hitcommon.entity.FeedbackContextEntity;
import com.dorlebex.hitcommon.entity.UserInfoEntity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.AppIdentity;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.TimeUtils;

/**
 * Builds the bodies of the feedback and user info reports from the session.
 */
public class ReportContextBuilder {
    public static FeedbackContextEntity buildFeedback(Context context, String contact, String text) {
        return new FeedbackContextEntity(HitFitApplication.getInstance().getSession().getUid(), contact, text,
                AppIdentity.getPlatformName(context), Build.MODEL,
                TimeUtils.formatTime(String.valueOf(TimeUtils.getCurrentTime()), 0));
    }

    /** The session's profile and goals, with uid 0 until the server issues one. */
    public static UserInfoEntity buildUserInfo() {
        Session session = HitFitApplication.getInstance().getSession();
        return new UserInfoEntity(session.getUid(), session.getSex(), session.getAge(), session.getHeight(),
                session.getWeight(), session.getTargetSteps(), session.getTargetSleep());
    }
}
