/*
 * Binds the billing intent of the Robolectric application to a StandInStore subclass. That
 * subclass delegates to the store returned by Start.setUpDevice, which holds one added purchase,
 * and counts down a latch on each getPurchases call. Starting MainActivity must reach
 * getPurchases, and the controller must afterwards report no VIP purchase.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.StandInStore;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.thousand.MainActivity;
import pl.renrevio.thousand.Start;

/** The menu binds the store at start and restores purchases; without the key none is accepted. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	@Test
	public void aPurchaseInTheStoreIsRefusedWithoutTheKey() throws Exception
	{
		final CountDownLatch asked = new CountDownLatch(1);
		StandInStore store = Start.setUpDevice(true);
		// Wraps the set-up store so the test learns that the call happened, without changing its
		// reply.
		StandInStore watched = new StandInStore()
		{
			@Override
			public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String token)
			{
				Bundle reply = store.getPurchases(apiVersion, packageName, type, token);
				asked.countDown();
				return reply;
			}
		};
		// Registers the wrapper for the explicit bind intent aimed at package com.android.vending,
		// so the app's bindService receives the wrapper.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", StandInStore.class.getName()), watched);
		store.addPurchase("vip12", "token-1", "{\"productId\":\"vip12\",\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
		Start.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
		shadowOf(Looper.getMainLooper()).idle();
		// Fails after ten seconds if no getPurchases call arrives.
		assertTrue("the Controller asks the store for purchases", asked.await(10, TimeUnit.SECONDS));
		// The reply is handled after getPurchases returns, so the VIP count is read only after a
		// pause.
		Thread.sleep(500);
		assertEquals(0, Controller.getInstance().getSizeofVip());
	}
}
