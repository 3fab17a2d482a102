package app.pager;

import androidx.viewpager.widget.ViewPager;

import app.pager.transformer.EighthPageTransformer;
import app.pager.transformer.EleventhPageTransformer;
import app.pager.transformer.FifteenthPageTransformer;
import app.pager.transformer.FifthPageTransformer;
import app.pager.transformer.FirstPageTransformer;
import app.pager.transformer.FourteenthPageTransformer;
import app.pager.transformer.FourthPageTransformer;
import app.pager.transformer.NinthPageTransformer;
import app.pager.transformer.SecondPageTransformer;
import app.pager.transformer.SeventeenthPageTransformer;
import app.pager.transformer.SeventhPageTransformer;
import app.pager.transformer.SixteenthPageTransformer;
import app.pager.transformer.SixthPageTransformer;
import app.pager.transformer.TenthPageTransformer;
import app.pager.transformer.ThirdPageTransformer;
import app.pager.transformer.ThirteenthPageTransformer;
import app.pager.transformer.TwelfthPageTransformer;

/**
 * A table of page transformer classes. It holds Class objects rather than instances, so no
 * transformer is created by this class. The fields are public and not final, so any caller can
 * swap an entry for another ViewPager.i_2 subtype, and every later reader of that field sees the
 * change.
 */
public class PageTransformers {
    /**
     * Each field is typed as Class<? extends ViewPager.i_2>, so only subtypes of i_2 can be
     * stored.
     */
    public static Class<? extends ViewPager.i_2> pageTransformerFirst = FirstPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerSecond = SecondPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerThird = ThirdPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerFourth = FourthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerFifth = FifthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerSixth = SixthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerSeventh = SeventhPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerEighth = EighthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerNinth = NinthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerTenth = TenthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerEleventh = EleventhPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerTwelfth = TwelfthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerThirteenth = ThirteenthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerFourteenth = FourteenthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerFifteenth = FifteenthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerSixteenth = SixteenthPageTransformer.class;

    public static Class<? extends ViewPager.i_2> pageTransformerSeventeenth = SeventeenthPageTransformer.class;
}
