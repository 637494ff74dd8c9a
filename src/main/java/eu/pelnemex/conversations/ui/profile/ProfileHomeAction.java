/*
 * A fixed set of six actions; their ordinals follow declaration order, from Invite at 0 to
 * AppVersion at 5.
 */
package eu.pelnemex.conversations.ui.profile;

public enum ProfileHomeAction {
   Invite(),
   Rate(),
   Help(),
   Questions(),
   Terms(),
   AppVersion();

   private ProfileHomeAction() {
   }
}
