/*
 * Three choices; ordinal and values() order follow declaration order, from WhileUsingApp at 0 to
 * Never at 2.
 */
package eu.pelnemex.conversations.ui.profile;

public enum ProfileLocationChoice {
   WhileUsingApp(),
   Always(),
   Never();

   private ProfileLocationChoice() {
   }
}
