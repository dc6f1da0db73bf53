/*
 * Kills level-one monsters until one drops a pickup, collects it and checks that it stacks onto
 * the slot of its own item type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest extends HeadlessGame {

    static int total() {
        int sum = 0;
        for (byte c : menu().itemCounts) sum += c;
        return sum;
    }

    @Test
    public void aDroppedPickupGoesIntoTheInventory() {
        startGame();
        int before = total();
        PopSprite pickup = null;
        // Monsters are tried in this fixed order; the loop stops at the first kill that spawned a
        // pickup or already raised the inventory total.
        for (int index : new int[] {4, 9, 13, 7, 6, 16}) {
            Monster monster = play().enemies[index];
            walkNextTo(monster);
            attackUntilDead(monster);
            waitFor("the corpse to go", () -> !monster.visible, 3000);
            // If several pickups are spawned, the last one in the array is the one walked to.
            for (PopSprite unit : play().pickups) if (unit.spawned) pickup = unit;
            if (pickup != null || total() > before) break;
        }
        if (pickup != null) walkTo(pickup.targetX, pickup.targetY);
        waitFor("the pickup in the inventory", () -> total() == before + 1, 3000);
        // The new item is expected on a slot that already held one of its type, so the search
        // looks for a count of 2.
        int slot = 0;
        while (menu().itemCounts[slot] != 2) slot++;
        // On level one a pickup is a small potion (1), an attack orb (9) or a defence orb (11).
        int id = menu().itemIds[slot];
        assertTrue("id " + id, id == 1 || id == 9 || id == 11);
        // The slot is (id - 1) / 2: id 1 goes to slot 0, 9 to slot 4 and 11 to slot 5.
        assertEquals("stacked onto its own type's slot", slot, (id - 1) / 2);
    }
}
