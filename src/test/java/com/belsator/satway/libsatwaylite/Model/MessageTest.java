/*
 * Tests Message's network lookup and per-network values against the app's resources. They cover
 * which prefix maps to which Company and message subclass, and how the WSsupported array limits
 * that choice. They also cover the length limits, signature and image each network gets, including
 * null for no network.
 */
package com.belsator.satway.libsatwaylite.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.belsator.satway.libsatwaylite.Model.Message.Company;
import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Utils.SendMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's context with only Thuraya listed in WSsupported. */
    private Context onlyThuraya() {
        // A Resources copy sharing the app's assets, metrics and configuration, changing only the
        // WSsupported array; the wrapper hands it out so Message sees a one-entry list.
        final Resources app = context.getResources();
        final Resources resources = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == R.array.WSsupported ? new String[] {"Thuraya"} : super.getStringArray(id);
            }
        };
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void prefixPicksTheNetworkAndItsSender() {
        assertEquals(Company.Inmarsat, Message.getCompanyIfSopported(context, "870772612345"));
        assertEquals(Company.Thuraya, Message.getCompanyIfSopported(context, "8821612345678"));
        assertEquals(Company.Iridium, Message.getCompanyIfSopported(context, "881612345678"));
        // 8821712345678 matches nothing while 8821612345678 is Thuraya, so the Thuraya prefix
        // reaches past 8821.
        assertNull(Message.getCompanyIfSopported(context, "8821712345678"));
        assertSame(InmarsatMessage.class, Message.createMessage(context, new Message("870772612345", "a@b.com", "m")).getClass());
        assertSame(ThurayaMessage.class, Message.createMessage(context, new Message("8821612345678", "a@b.com", "m")).getClass());
        assertSame(IridiumMessage.class, Message.createMessage(context, new Message("881612345678", "a@b.com", "m")).getClass());
        // An unmatched number gets a plain Message.
        assertSame(Message.class, Message.createMessage(context, new Message("34600000000", "a@b.com", "m")).getClass());
    }

    @Test
    public void onlyNetworksListedInWSsupportedAreUsed() {
        Context thuraya = onlyThuraya();
        assertNull(Message.getCompanyIfSopported(thuraya, "870772612345"));
        // getCompany ignores WSsupported, and only getCompanyIfSopported filters by it.
        assertEquals(Company.Inmarsat, Message.getCompany(thuraya, "870772612345"));
        assertEquals(Company.Thuraya, Message.getCompanyIfSopported(thuraya, "8821612345678"));
        // Iridium is unlisted here, so its number gets a plain Message.
        assertSame(Message.class, Message.createMessage(thuraya, new Message("881612345678", "a@b.com", "m")).getClass());

        final Object[] result = new Object[3];
        // The callback has already run when send returns, so result is filled right after the
        // call.
        SendMessage.send(thuraya, new Message("870772612345", "a@b.com", "m"), new SendMessage.CallBackSendMessage() {
            @Override
            public void onResult(String response, Boolean error, int code) {
                result[0] = response;
                result[1] = error;
                result[2] = code;
            }
        });
        // An unsupported network is reported at once with an empty response, error true and code
        // -1.
        assertEquals("", result[0]);
        assertEquals(true, result[1]);
        assertEquals(-1, result[2]);
    }

    @Test
    public void limitsSignatureAndImageFollowTheNetwork() {
        // A null number falls back to 160 characters, and the prefix 88216 alone already gets
        // Thuraya's limit.
        assertEquals(Integer.valueOf(160), Message.getMaxNum(context, null));
        assertEquals(Integer.valueOf(context.getResources().getInteger(R.integer.max_carct_thuraya)), Message.getMaxNum(context, "88216"));
        // Numbers are 12 digits for no network, Inmarsat and Iridium, and 13 for Thuraya.
        assertEquals(Integer.valueOf(12), Message.getMaxPhoneLength(context, null));
        assertEquals(Integer.valueOf(12), Message.getMaxPhoneLength(context, Company.Inmarsat));
        assertEquals(Integer.valueOf(13), Message.getMaxPhoneLength(context, Company.Thuraya));
        assertEquals(Integer.valueOf(12), Message.getMaxPhoneLength(context, Company.Iridium));
        // No network means an empty signature.
        assertEquals("", Message.getSinature(context, null));
        assertEquals(context.getString(R.string.signature_iridium), Message.getSinature(context, Company.Iridium));
        assertEquals(R.drawable.img_inmarsat, Message.getImgDrawable(Company.Inmarsat));
        assertEquals(R.drawable.img_thuraya, Message.getImgDrawable(Company.Thuraya));
        assertEquals(R.drawable.img_iridium, Message.getImgDrawable(Company.Iridium));
    }
}
