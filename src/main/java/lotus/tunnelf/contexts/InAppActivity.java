/*
 * Base activity for billing callbacks: a non-empty purchase list or a simulated purchase persists
 * PREFERENCE_PAID, sets the static paid flag and reopens the main menu, and both do nothing once
 * paid.
 */
package lotus.tunnelf.contexts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.zallazo.libiap.billing.InappHandler;
import com.zallazo.libiap.billing.PurchaseListener;

import java.util.List;

import lotus.tunnelf.utilities.SettingsHandlerAlien;

public class InAppActivity extends AppCompatActivity implements PurchaseListener, IBaseActivity {

    /**
     * Package-private for subclasses; this class never assigns it.
     */
    InappHandler inappHandler;

    @Override
    public void onBillingClientSetupFinished() {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases)
    {
        if(MainMenuActivity.paid)
            return;

        // An empty list changes nothing. apply() writes asynchronously, so the static flag is set
        // at once for the main menu started next.
        if (purchases.size() > 0)
        {
            SharedPreferences.Editor ed = this.getSharedPreferences("magic_lotus_in_tha_hood",
                    0).edit();
            ed.putBoolean("PREFERENCE_PAID", true);
            ed.apply();
            MainMenuActivity.paid = true;

            Intent intent2 = new Intent(this, MainMenuActivity.class);
            startActivity(intent2);
        }
    }

    //for testing purchases
    @Override
    public void simulatePurchase()
    {
        if(MainMenuActivity.paid)
            return;

        SharedPreferences.Editor ed = this.getSharedPreferences(SettingsHandlerAlien.PREFERENCES, 0).edit();
        ed.putBoolean("PREFERENCE_PAID", true);
        ed.apply();
        MainMenuActivity.paid = true;

        Intent intent2 = new Intent(this, MainMenuActivity.class);
        startActivity(intent2);
    }

    @Override
    public Context getContext()
    {
        return this;
    }
}
