/*
 * Checks that a MemberEntity parsed from a server-shaped JSON reply keeps its fields across the
 * Parcel round trip that an Intent extra goes through.
 */
package com.bramevia.microstudy.entitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.bramevia.microstudy.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberEntityTest {

    /** The edit screens hand the member back in an Intent: every field after the skipped medalNum must survive. */
    @Test
    public void memberSurvivesTheIntentThatCarriesItBack() {
        // The JSON has medalNum between other fields, so a write and read order that disagreed
        // around it would shift every later value.
        MemberEntity m = JsonUtils.deserialize("{\"code\":0,\"data\":{\"nickname\":\"小李\",\"workAge\":2.5,"
                + "\"medalNum\":3,\"portrait\":\"p.png\",\"studyCourseNum\":4,\"username\":\"李四\",\"status\":1}}",
                MemberEntity.class);
        Intent intent = new Intent().putExtra("member", m.getData());
        Parcel parcel = Parcel.obtain();
        // Writes the extras Bundle into a Parcel, as handing an Intent to another screen does.
        intent.getExtras().writeToParcel(parcel, 0);
        // The Parcel is rewound to position 0 before reading; reading without rewinding would
        // start past the written data.
        parcel.setDataPosition(0);
        Bundle back = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader lets the Bundle find DataBean when it unparcels the member.
        back.setClassLoader(MemberEntity.DataBean.class.getClassLoader());
        MemberEntity.DataBean d = back.getParcelable("member");
        assertEquals("小李", d.getNickname());
        assertEquals("p.png", d.getPortrait());
        assertEquals(4, d.getStudyCourseNum());
        assertEquals("李四", d.getUsername());
    }
}
