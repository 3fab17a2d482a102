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
 * swap an entry for another ViewPager.PageTransformer subtype, and every later reader of that field sees the
 * change.
 */
public class PageTransformers {
    /**
     * Each field is typed as Class<? extends ViewPager.PageTransformer>, so only subtypes of i_2 can be
     * stored.
     */
    public static Class<? extends ViewPager.PageTransformer> pageTransformerFirst = FirstPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerSecond = SecondPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerThird = ThirdPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerFourth = FourthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerFifth = FifthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerSixth = SixthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerSeventh = SeventhPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerEighth = EighthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerNinth = NinthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerTenth = TenthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerEleventh = EleventhPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerTwelfth = TwelfthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerThirteenth = ThirteenthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerFourteenth = FourteenthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerFifteenth = FifteenthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerSixteenth = SixteenthPageTransformer.class;

    public static Class<? extends ViewPager.PageTransformer> pageTransformerSeventeenth = SeventeenthPageTransformer.class;
}
