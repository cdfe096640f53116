/*
 * Tests every judge kind that JudgeAbstract.judgementType hands out. For each kind, it walks the
 * judge's own number sequence and compares it with the expected targets. It then checks that the
 * twenty numbers the judge deals are distinct, contain every target and stay inside a range. For
 * example, the prime judge must deal twenty distinct numbers within 2 to 29, so its ten primes
 * come with ten of the eighteen non-primes in that range.
 */
package judge.blue_sky.co.jp;

import static fenlabex.blue_sky.co.jp.AppTestSupport.range;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Each judge's rules: the first number, the next numbers, the end, and the numbers it deals.
 */
public class JudgeAbstractTest {

	/** The targets a judge asks for, from its first number to its end. */
	private static List<Integer> targets(JudgeAbstract judge) {
		List<Integer> targets = new ArrayList<Integer>();
		// The walk runs init(), then nextNumber() repeatedly, until finishJudge() answers true;
		// the number that ends the walk is not a target.
		for (int number = judge.init(); !judge.finishJudge(number); number = judge.nextNumber(number)) {
			assertTrue(judge.printNumber(number));
			targets.add(number);
		}
		return targets;
	}
	/** Checks the targets, and that the twenty dealt numbers hold every target once. */
	private static void check(int id, Class<?> type, List<Integer> expectedTargets, int min, int max) {
		JudgeAbstract judge = JudgeAbstract.judgementType(id);
		assertEquals(type, judge.getClass());
		List<Integer> targets = targets(judge);
		assertEquals(expectedTargets, targets);
		// One step past the last target must no longer be printable, so the judge's printable
		// range ends exactly where its targets end.
		assertFalse(judge.printNumber(judge.nextNumber(targets.get(targets.size() - 1))));

		ArrayList<Integer> dealt = judge.createRandomNumber();
		assertEquals(20, dealt.size());
		// A TreeSet drops duplicates and keeps order, so a size of 20 proves no number was dealt
		// twice, and first() and last() give the smallest and largest.
		TreeSet<Integer> distinct = new TreeSet<Integer>(dealt);
		assertEquals(20, distinct.size());
		assertTrue(distinct.containsAll(targets));
		assertTrue(distinct.first() >= min && distinct.last() <= max);
	}

	@Test
	public void ascendingCountsUpFromOneToTwenty() {
		check(JudgeAbstract.ASC, AscJudge.class, range(1, 20, 1), 1, 20);
	}

	@Test
	public void descendingCountsDownFromNineteenToZero() {
		check(JudgeAbstract.DESC, DescJudge.class, range(19, 0, -1), 0, 19);
	}

	@Test
	public void evenAndOddTakeEverySecondNumber() {
		// The even judge may deal up to 21, which leaves room for odd numbers beside the ten even
		// targets.
		check(JudgeAbstract.EVEN_NUMBER, EvenNumberJudge.class, range(2, 20, 2), 2, 21);
		check(JudgeAbstract.ODD_NUMBER, OddNumberJudge.class, range(1, 19, 2), 1, 20);
	}

	@Test
	public void primesAndSquaresAreDealtAmongOtherNumbers() {
		check(JudgeAbstract.PRIME_NUMBER, PrimeJudge.class,
				Arrays.asList(2, 3, 5, 7, 11, 13, 17, 19, 23, 29), 2, 29);
		check(JudgeAbstract.SQUARE_NUMBER, SquareJudge.class,
				Arrays.asList(1, 4, 9, 16, 25, 36, 49, 64, 81, 100), 1, 100);
	}

	@Test
	public void anyOtherIdCountsUp() {
		// Id 7 falls outside the tested kinds, and judgementType falls back to the ascending judge
		// for it.
		assertEquals(AscJudge.class, JudgeAbstract.judgementType(7).getClass());
	}
}
