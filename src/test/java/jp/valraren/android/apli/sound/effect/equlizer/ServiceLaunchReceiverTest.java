/*
 * Sends a boot-completed broadcast and checks that two services were started, each by its expected
 * action, and that each started intent resolves through the package manager to the expected
 * service class.
 */
package jp.valraren.android.apli.sound.effect.equlizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DAOService;

@RunWith(RobolectricTestRunner.class)
public class ServiceLaunchReceiverTest {

	@Test
	public void bootStartsBothServicesByTheirActions() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();

		String[][] expected = {
				{"jp.valraren.android.apli.sound.effect.equlizer.EFFECT_SERVICE", EffectService.class.getName()},
				{"jp.valraren.android.apli.sound.effect.equlizer.DAO_SERVICE", DAOService.class.getName()}};
		// Row order matters: getNextStartedService returns started intents oldest first, so the
		// effect service must be started before the data service.
		for (String[] service : expected) {
			Intent started = shadowOf(Host.app()).getNextStartedService();
			assertEquals(service[0], started.getAction());
			assertEquals(service[1], Host.app().getPackageManager().resolveService(started, 0).serviceInfo.name);
		}
	}
}
