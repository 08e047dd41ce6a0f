/*
 * Activity that declares no members, so all of its behavior comes from FKBaseActivity.
 */
package com.velnotro.taptap;

import com.velnotro.farawaykingdom.FKBaseActivity;

public class MainActivity extends FKBaseActivity {
}
