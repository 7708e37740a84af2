/*
 * Holds the app's sword list in a public static list and keeps a per-sword "new" flag in default
 * shared preferences, under SwordNewStatus_ followed by the sword key. initSwords must run first,
 * because upgradeNewFlags and refreshNewFlags iterate that list. upgradeNewFlags writes flags only
 * for keys not yet stored, refreshNewFlags copies stored flags onto the items, and markSwordSeen
 * clears a stored flag. SwordSelectItemListener uses list positions as indexes into swords, so the
 * order here is the display order.
 */
package com.dravalia.sword;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public final class SwordCatalog {

	public static ArrayList<SwordItem> swords = new ArrayList<SwordItem>();

	public static void initSwords() {

		// One template item is filled in for each entry and copied into the list with the copy
		// constructor, so later setter calls do not change entries already added.
		SwordItem si = new SwordItem();

		// Clearing first lets initSwords run again without duplicating entries.
		swords.clear();

		// Load our list here.

		si.setName("The Original Sword");
		// Keys must stay unique, because they form the preference key of the new flag.
		si.setSwordKey(1);
		si.setMinVersionCode(6);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(0);
		si.setSwingForce(0);
		si.setBounceLevel(0);
		si.setRarity(0);
		si.setImageRes(R.drawable.sword_original);
		si.setIconRes(R.drawable.sword_original_icon);

		swords.add(new SwordItem(si));

		si.setName("Katana");
		si.setSwordKey(2);
		si.setMinVersionCode(6);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(0);
		si.setSwingForce(1);
		si.setBounceLevel(1);
		si.setRarity(0);
		si.setImageRes(R.drawable.sword_kantana);
		si.setIconRes(R.drawable.sword_kantana_icon);

		swords.add(new SwordItem(si));

		si.setName("Drakanian");
		si.setSwordKey(3);
		si.setMinVersionCode(6);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(0);
		si.setSwingForce(2);
		si.setBounceLevel(2);
		si.setRarity(0);
		si.setImageRes(R.drawable.sword_drakanian);
		si.setIconRes(R.drawable.sword_drakanian_icon);

		swords.add(new SwordItem(si));

		si.setName("Cavalry Sabre");
		si.setSwordKey(4);
		si.setMinVersionCode(6);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(0);
		si.setSwingForce(1);
		si.setBounceLevel(1);
		si.setRarity(0);
		si.setImageRes(R.drawable.sword_calvery);
		si.setIconRes(R.drawable.sword_calvery_icon);

		swords.add(new SwordItem(si));

		si.setName("Scimitar");
		si.setSwordKey(5);
		si.setMinVersionCode(6);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(0);
		si.setSwingForce(2);
		si.setBounceLevel(2);
		si.setRarity(0);
		si.setImageRes(R.drawable.sword_scimitar);
		si.setIconRes(R.drawable.sword_scimitar_icon);

		swords.add(new SwordItem(si));

		si.setName("Rapier");
		si.setSwordKey(6);
		si.setMinVersionCode(7);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(0);
		si.setSwingForce(1);
		si.setBounceLevel(1);
		si.setRarity(0);
		si.setImageRes(R.drawable.sword_rapier);
		si.setIconRes(R.drawable.sword_rapier_icon);

		swords.add(new SwordItem(si));
		
		// --------------------------------------

		si.setName("Wooden");
		si.setSwordKey(7);
		si.setMinVersionCode(8);
		si.setRequiresPro(true);
		si.setHeader(false);
		si.setMaterial(1);
		si.setSwingForce(3);
		si.setBounceLevel(3);
		si.setRarity(1);
		si.setImageRes(R.drawable.sword_wooden);
		si.setIconRes(R.drawable.sword_wooden_icon);

		swords.add(new SwordItem(si));

	}

	public static void refreshNewFlags(final Context context) {

		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		for (final SwordItem sword : swords) {

			if (sword.getHeader() == false) {

				final String keyName = "SwordNewStatus_" + sword.getSwordKey();
				// No stored key means the sword is not new; upgradeNewFlags is what creates keys.
				if (sp.contains(keyName) == false) {
					sword.setNew(false);
				} else {
					final boolean newFlag = sp.getBoolean(keyName, true);
					sword.setNew(newFlag);
				}
			}
		}
	}

	public static void markSwordSeen(final Context context, final int swordId) {

		final String keyName = "SwordNewStatus_" + swordId;
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key stays missing rather than being written as false, so a later
		// upgradeNewFlags can still create it.
		if (sp.contains(keyName) == false) {
			return;
		}

		if (sp.getBoolean(keyName, true) == true) {

			final SharedPreferences.Editor spe = sp.edit();
			spe.putBoolean(keyName, false);
			spe.commit();
		}
	}

	public static void upgradeNewFlags(final Context context,
			final boolean firstRun) {

		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor spe = sp.edit();

		// If the package lookup fails, versionCode stays -1, which every minVersionCode here
		// exceeds, so on a non-first run every unstored sword becomes new.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		for (final SwordItem sword : swords) {

			if (sword.getHeader() == false) {

				final String keyName = "SwordNewStatus_" + sword.getSwordKey();
				// Stored flags are never overwritten, so a sword already seen stays seen across
				// upgrades.
				if (sp.contains(keyName) == false) {

					boolean grantNew = false;

					if (!firstRun) {

						// If this sword's version is not older than the app
						// version currently installed then mark it as new!
						final int swordVersion = sword.getMinVersionCode();
						// Example: with installed versionCode 8, Wooden (8) is marked new and
						// Rapier (7) is not.
						grantNew = swordVersion >= versionCode;
					}

					spe.putBoolean(keyName, grantNew);
				}
			}
		}

		// One commit covers all keys written in the loop.
		spe.commit();
	}
}
