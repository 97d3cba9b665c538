/*
 * Pairs a matched person with the score of that match.
 */
package sz.xy.xhuo.mode.face;

import sz.xy.xhuo.db.Person;

public class MatchResult {
    public Person p;
    public float score;
}
