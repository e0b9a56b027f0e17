/*
 * Declares no members of its own, so item details are shown entirely through what it inherits from
 * TurnWebViewActivity.
 */
package net.alderen.crab.activity.Item;

import net.alderen.crab.activity.MainPage.Main.TurnWebViewActivity;

public class ItemDetailActivity extends TurnWebViewActivity {
}
