/*
 * Builds one shared, insertion-ordered table that turns bracketed tags such as "[smiley_3]" or
 * "[emoji044_2x]" into Android drawable resource IDs. The table is filled once, in the static
 * initializer, when the class is first initialized, and is then read directly through the public
 * static field. There are no methods, so callers look up or iterate the map themselves. Two
 * families of tags coexist: smiley_N tags, whose drawables follow no numeric order, and
 * emojiNNN_2x tags, which name their drawable directly, so one image can be reached through
 * several tags. Because the map is a LinkedHashMap, iterating it returns entries in the order they
 * are put below.
 */
package com.bramevia.microstudy.entitys;

import com.bramevia.microstudy.R;

import java.util.LinkedHashMap;

/**
 * Holds no instance state and cannot be subclassed; everything useful is the static map, so
 * callers never need an instance.
 */
public final class Emotion {
    // Maps emoticon tags in message text to their drawable resources
    public static final LinkedHashMap<String, Integer> mSmileys;


    static {
        // The map is created before any put call, and the whole block runs once, during class
        // initialization. The JVM finishes that before any other thread can read mSmileys through
        // this class, so readers see the full table. The final modifier fixes only the reference:
        // entries can still be added, replaced or removed later, and LinkedHashMap itself does no
        // locking.
        mSmileys = new LinkedHashMap<>();
        // Each key is the whole tag with its square brackets, matched exactly and
        // case-sensitively: get("[smiley_0]") returns R.drawable.emoji024_2x, while
        // get("smiley_0") returns null. The closing bracket keeps "[smiley_1]" from being a prefix
        // of "[smiley_10]", since their tenth characters are "]" and "0". Values are int resource
        // IDs from the generated R class, boxed to Integer; unboxing the null from a missed get
        // throws NullPointerException.
        mSmileys.put("[smiley_0]", R.drawable.emoji024_2x);
        // The number in a smiley tag does not follow the drawable's number. "[smiley_1]" gives
        // emoji089_2x, the same ID that "[emoji089_2x]" gives in the second group, so code must
        // not derive the drawable name from the smiley number.
        mSmileys.put("[smiley_1]", R.drawable.emoji089_2x);
        mSmileys.put("[smiley_2]", R.drawable.emoji020_2x);
        mSmileys.put("[smiley_3]", R.drawable.emoji044_2x);
        mSmileys.put("[smiley_4]", R.drawable.emoji022_2x);
        mSmileys.put("[smiley_5]", R.drawable.emoji010_2x);
        mSmileys.put("[smiley_6]", R.drawable.emoji021_2x);
        mSmileys.put("[smiley_7]", R.drawable.emoji105_2x);
        mSmileys.put("[smiley_8]", R.drawable.emoji036_2x);
        mSmileys.put("[smiley_9]", R.drawable.emoji011_2x);
        mSmileys.put("[smiley_10]", R.drawable.emoji026_2x);
        mSmileys.put("[smiley_11]", R.drawable.emoji025_2x);
        mSmileys.put("[smiley_12]", R.drawable.emoji002_2x);
        mSmileys.put("[smiley_13]", R.drawable.emoji001_2x);
        mSmileys.put("[smiley_14]", R.drawable.emoji034_2x);
        mSmileys.put("[smiley_15]", R.drawable.emoji015_2x);
        mSmileys.put("[smiley_16]", R.drawable.emoji013_2x);
        mSmileys.put("[smiley_17]", R.drawable.emoji028_2x);
        mSmileys.put("[smiley_18]", R.drawable.emoji014_2x);
        mSmileys.put("[smiley_19]", R.drawable.emoji023_2x);
        mSmileys.put("[smiley_20]", R.drawable.emoji004_2x);
        mSmileys.put("[smiley_21]", R.drawable.emoji019_2x);
        mSmileys.put("[smiley_22]", R.drawable.emoji031_2x);
        mSmileys.put("[smiley_23]", R.drawable.emoji032_2x);
        mSmileys.put("[smiley_24]", R.drawable.emoji041_2x);
        mSmileys.put("[smiley_25]", R.drawable.emoji081_2x);
        mSmileys.put("[smiley_26]", R.drawable.emoji027_2x);
        mSmileys.put("[smiley_27]", R.drawable.emoji003_2x);
        mSmileys.put("[smiley_28]", R.drawable.emoji038_2x);
        mSmileys.put("[smiley_29]", R.drawable.emoji051_2x);
        mSmileys.put("[smiley_30]", R.drawable.emoji043_2x);
        mSmileys.put("[smiley_31]", R.drawable.emoji082_2x);
        mSmileys.put("[smiley_32]", R.drawable.emoji035_2x);
        mSmileys.put("[smiley_33]", R.drawable.emoji012_2x);
        mSmileys.put("[smiley_34]", R.drawable.emoji050_2x);
        mSmileys.put("[smiley_35]", R.drawable.emoji083_2x);
        mSmileys.put("[smiley_36]", R.drawable.emoji040_2x);
        mSmileys.put("[smiley_37]", R.drawable.emoji077_2x);
        mSmileys.put("[smiley_38]", R.drawable.emoji006_2x);
        mSmileys.put("[smiley_39]", R.drawable.emoji005_2x);
        mSmileys.put("[smiley_40]", R.drawable.emoji007_2x);
        mSmileys.put("[smiley_41]", R.drawable.emoji084_2x);
        mSmileys.put("[smiley_42]", R.drawable.emoji085_2x);
        mSmileys.put("[smiley_43]", R.drawable.emoji086_2x);
        mSmileys.put("[smiley_44]", R.drawable.emoji047_2x);
        mSmileys.put("[smiley_45]", R.drawable.emoji087_2x);
        mSmileys.put("[smiley_46]", R.drawable.emoji045_2x);
        mSmileys.put("[smiley_47]", R.drawable.emoji088_2x);
        mSmileys.put("[smiley_48]", R.drawable.emoji049_2x);
        mSmileys.put("[smiley_50]", R.drawable.emoji033_2x);
        mSmileys.put("[smiley_51]", R.drawable.emoji042_2x);
        mSmileys.put("[smiley_52]", R.drawable.emoji037_2x);
        mSmileys.put("[smiley_53]", R.drawable.emoji090_2x);
        mSmileys.put("[smiley_54]", R.drawable.emoji052_2x);
        mSmileys.put("[smiley_55]", R.drawable.emoji018_2x);
        mSmileys.put("[smiley_56]", R.drawable.emoji061_2x);
        mSmileys.put("[smiley_57]", R.drawable.emoji062_2x);
        mSmileys.put("[smiley_58]", R.drawable.emoji091_2x);
        mSmileys.put("[smiley_59]", R.drawable.emoji092_2x);
        mSmileys.put("[smiley_60]", R.drawable.emoji067_2x);
        mSmileys.put("[smiley_61]", R.drawable.emoji059_2x);
        mSmileys.put("[smiley_62]", R.drawable.emoji008_2x);
        mSmileys.put("[smiley_63]", R.drawable.emoji009_2x);
        mSmileys.put("[smiley_64]", R.drawable.emoji058_2x);
        mSmileys.put("[smiley_65]", R.drawable.emoji030_2x);
        mSmileys.put("[smiley_66]", R.drawable.emoji029_2x);
        mSmileys.put("[smiley_67]", R.drawable.emoji073_2x);
        mSmileys.put("[smiley_68]", R.drawable.emoji060_2x);
        mSmileys.put("[smiley_69]", R.drawable.emoji079_2x);
        mSmileys.put("[smiley_70]", R.drawable.emoji017_2x);
        mSmileys.put("[smiley_71]", R.drawable.emoji069_2x);
        mSmileys.put("[smiley_72]", R.drawable.emoji076_2x);
        mSmileys.put("[smiley_73]", R.drawable.emoji063_2x);
        mSmileys.put("[smiley_74]", R.drawable.emoji016_2x);
        mSmileys.put("[smiley_75]", R.drawable.emoji068_2x);
        mSmileys.put("[smiley_76]", R.drawable.emoji074_2x);
        mSmileys.put("[smiley_77]", R.drawable.emoji075_2x);
        mSmileys.put("[smiley_78]", R.drawable.emoji046_2x);
        mSmileys.put("[smiley_79]", R.drawable.emoji053_2x);
        mSmileys.put("[smiley_80]", R.drawable.emoji054_2x);
        mSmileys.put("[smiley_81]", R.drawable.emoji055_2x);
        mSmileys.put("[smiley_82]", R.drawable.emoji056_2x);
        mSmileys.put("[smiley_83]", R.drawable.emoji057_2x);
        mSmileys.put("[smiley_84]", R.drawable.emoji064_2x);
        mSmileys.put("[smiley_85]", R.drawable.emoji072_2x);
        mSmileys.put("[smiley_86]", R.drawable.emoji071_2x);
        mSmileys.put("[smiley_87]", R.drawable.emoji066_2x);
        mSmileys.put("[smiley_88]", R.drawable.emoji093_2x);
        mSmileys.put("[smiley_89]", R.drawable.emoji065_2x);
        mSmileys.put("[smiley_90]", R.drawable.emoji039_2x);
        mSmileys.put("[smiley_91]", R.drawable.emoji048_2x);
        mSmileys.put("[smiley_92]", R.drawable.emoji094_2x);
        mSmileys.put("[smiley_93]", R.drawable.emoji070_2x);
        mSmileys.put("[smiley_94]", R.drawable.emoji095_2x);
        mSmileys.put("[smiley_95]", R.drawable.emoji096_2x);
        mSmileys.put("[smiley_96]", R.drawable.emoji097_2x);
        mSmileys.put("[smiley_97]", R.drawable.emoji098_2x);
        mSmileys.put("[smiley_98]", R.drawable.emoji099_2x);
        // The smiley_N group ends here. In iteration order every entry above comes before
        // "[emoji_107]" and the emojiNNN_2x group, so code that lists the map in order shows the
        // smiley tags first.
        mSmileys.put("[smiley_99]", R.drawable.emoji078_2x);


        // This tag follows neither family's spelling: it has an underscore and no _2x suffix. It
        // maps to emoji075_2x, the drawable already reached by "[smiley_77]" and later by
        // "[emoji075_2x]". Three distinct keys therefore yield the same ID, and a reverse lookup
        // from drawable ID to tag cannot assume a single answer.
        mSmileys.put("[emoji_107]", R.drawable.emoji075_2x);

        // From here on, each of the 141 tags, "[emoji001_2x]" through "[emoji141_2x]", maps to the
        // drawable of the same name, so a tag can be built from the resource name by adding square
        // brackets. Every drawable used by the smiley_N group also appears in this group, which
        // gives those images a second key. Numbers the smiley group does not use, such as
        // emoji110_2x, are reachable only through this group.
        mSmileys.put("[emoji001_2x]", R.drawable.emoji001_2x);
        mSmileys.put("[emoji002_2x]", R.drawable.emoji002_2x);
        mSmileys.put("[emoji003_2x]", R.drawable.emoji003_2x);
        mSmileys.put("[emoji004_2x]", R.drawable.emoji004_2x);
        mSmileys.put("[emoji005_2x]", R.drawable.emoji005_2x);
        mSmileys.put("[emoji006_2x]", R.drawable.emoji006_2x);
        mSmileys.put("[emoji007_2x]", R.drawable.emoji007_2x);
        mSmileys.put("[emoji008_2x]", R.drawable.emoji008_2x);
        mSmileys.put("[emoji009_2x]", R.drawable.emoji009_2x);
        mSmileys.put("[emoji010_2x]", R.drawable.emoji010_2x);
        mSmileys.put("[emoji011_2x]", R.drawable.emoji011_2x);
        mSmileys.put("[emoji012_2x]", R.drawable.emoji012_2x);
        mSmileys.put("[emoji013_2x]", R.drawable.emoji013_2x);
        mSmileys.put("[emoji014_2x]", R.drawable.emoji014_2x);
        mSmileys.put("[emoji015_2x]", R.drawable.emoji015_2x);
        mSmileys.put("[emoji016_2x]", R.drawable.emoji016_2x);
        mSmileys.put("[emoji017_2x]", R.drawable.emoji017_2x);
        mSmileys.put("[emoji018_2x]", R.drawable.emoji018_2x);
        mSmileys.put("[emoji019_2x]", R.drawable.emoji019_2x);
        mSmileys.put("[emoji020_2x]", R.drawable.emoji020_2x);
        mSmileys.put("[emoji021_2x]", R.drawable.emoji021_2x);
        mSmileys.put("[emoji022_2x]", R.drawable.emoji022_2x);
        mSmileys.put("[emoji023_2x]", R.drawable.emoji023_2x);
        mSmileys.put("[emoji024_2x]", R.drawable.emoji024_2x);
        mSmileys.put("[emoji025_2x]", R.drawable.emoji025_2x);
        mSmileys.put("[emoji026_2x]", R.drawable.emoji026_2x);
        mSmileys.put("[emoji027_2x]", R.drawable.emoji027_2x);
        mSmileys.put("[emoji028_2x]", R.drawable.emoji028_2x);
        mSmileys.put("[emoji029_2x]", R.drawable.emoji029_2x);
        mSmileys.put("[emoji030_2x]", R.drawable.emoji030_2x);
        mSmileys.put("[emoji031_2x]", R.drawable.emoji031_2x);
        mSmileys.put("[emoji032_2x]", R.drawable.emoji032_2x);
        mSmileys.put("[emoji033_2x]", R.drawable.emoji033_2x);
        mSmileys.put("[emoji034_2x]", R.drawable.emoji034_2x);
        mSmileys.put("[emoji035_2x]", R.drawable.emoji035_2x);
        mSmileys.put("[emoji036_2x]", R.drawable.emoji036_2x);
        mSmileys.put("[emoji037_2x]", R.drawable.emoji037_2x);
        mSmileys.put("[emoji038_2x]", R.drawable.emoji038_2x);
        mSmileys.put("[emoji039_2x]", R.drawable.emoji039_2x);
        mSmileys.put("[emoji040_2x]", R.drawable.emoji040_2x);
        mSmileys.put("[emoji041_2x]", R.drawable.emoji041_2x);
        mSmileys.put("[emoji042_2x]", R.drawable.emoji042_2x);
        mSmileys.put("[emoji043_2x]", R.drawable.emoji043_2x);
        mSmileys.put("[emoji044_2x]", R.drawable.emoji044_2x);
        mSmileys.put("[emoji045_2x]", R.drawable.emoji045_2x);
        mSmileys.put("[emoji046_2x]", R.drawable.emoji046_2x);
        mSmileys.put("[emoji047_2x]", R.drawable.emoji047_2x);
        mSmileys.put("[emoji048_2x]", R.drawable.emoji048_2x);
        mSmileys.put("[emoji049_2x]", R.drawable.emoji049_2x);
        mSmileys.put("[emoji050_2x]", R.drawable.emoji050_2x);
        mSmileys.put("[emoji051_2x]", R.drawable.emoji051_2x);
        mSmileys.put("[emoji052_2x]", R.drawable.emoji052_2x);
        mSmileys.put("[emoji053_2x]", R.drawable.emoji053_2x);
        mSmileys.put("[emoji054_2x]", R.drawable.emoji054_2x);
        mSmileys.put("[emoji055_2x]", R.drawable.emoji055_2x);
        mSmileys.put("[emoji056_2x]", R.drawable.emoji056_2x);
        mSmileys.put("[emoji057_2x]", R.drawable.emoji057_2x);
        mSmileys.put("[emoji058_2x]", R.drawable.emoji058_2x);
        mSmileys.put("[emoji059_2x]", R.drawable.emoji059_2x);
        mSmileys.put("[emoji060_2x]", R.drawable.emoji060_2x);
        mSmileys.put("[emoji061_2x]", R.drawable.emoji061_2x);
        mSmileys.put("[emoji062_2x]", R.drawable.emoji062_2x);
        mSmileys.put("[emoji063_2x]", R.drawable.emoji063_2x);
        mSmileys.put("[emoji064_2x]", R.drawable.emoji064_2x);
        mSmileys.put("[emoji065_2x]", R.drawable.emoji065_2x);
        mSmileys.put("[emoji066_2x]", R.drawable.emoji066_2x);
        mSmileys.put("[emoji067_2x]", R.drawable.emoji067_2x);
        mSmileys.put("[emoji068_2x]", R.drawable.emoji068_2x);
        mSmileys.put("[emoji069_2x]", R.drawable.emoji069_2x);
        mSmileys.put("[emoji070_2x]", R.drawable.emoji070_2x);
        mSmileys.put("[emoji071_2x]", R.drawable.emoji071_2x);
        mSmileys.put("[emoji072_2x]", R.drawable.emoji072_2x);
        mSmileys.put("[emoji073_2x]", R.drawable.emoji073_2x);
        mSmileys.put("[emoji074_2x]", R.drawable.emoji074_2x);
        mSmileys.put("[emoji075_2x]", R.drawable.emoji075_2x);
        mSmileys.put("[emoji076_2x]", R.drawable.emoji076_2x);
        mSmileys.put("[emoji077_2x]", R.drawable.emoji077_2x);
        mSmileys.put("[emoji078_2x]", R.drawable.emoji078_2x);
        mSmileys.put("[emoji079_2x]", R.drawable.emoji079_2x);
        mSmileys.put("[emoji080_2x]", R.drawable.emoji080_2x);
        mSmileys.put("[emoji081_2x]", R.drawable.emoji081_2x);
        mSmileys.put("[emoji082_2x]", R.drawable.emoji082_2x);
        mSmileys.put("[emoji083_2x]", R.drawable.emoji083_2x);
        mSmileys.put("[emoji084_2x]", R.drawable.emoji084_2x);
        mSmileys.put("[emoji085_2x]", R.drawable.emoji085_2x);
        mSmileys.put("[emoji086_2x]", R.drawable.emoji086_2x);
        mSmileys.put("[emoji087_2x]", R.drawable.emoji087_2x);
        mSmileys.put("[emoji088_2x]", R.drawable.emoji088_2x);
        mSmileys.put("[emoji089_2x]", R.drawable.emoji089_2x);
        mSmileys.put("[emoji090_2x]", R.drawable.emoji090_2x);
        mSmileys.put("[emoji091_2x]", R.drawable.emoji091_2x);
        mSmileys.put("[emoji092_2x]", R.drawable.emoji092_2x);
        mSmileys.put("[emoji093_2x]", R.drawable.emoji093_2x);
        mSmileys.put("[emoji094_2x]", R.drawable.emoji094_2x);
        mSmileys.put("[emoji095_2x]", R.drawable.emoji095_2x);
        mSmileys.put("[emoji096_2x]", R.drawable.emoji096_2x);
        mSmileys.put("[emoji097_2x]", R.drawable.emoji097_2x);
        mSmileys.put("[emoji098_2x]", R.drawable.emoji098_2x);
        mSmileys.put("[emoji099_2x]", R.drawable.emoji099_2x);
        // From 100 on, the three-digit number needs no zero padding, so the pattern stays
        // fixed-width: every key in this group is thirteen characters long, for example
        // "[emoji001_2x]" and "[emoji100_2x]". A tag written as "[emoji1_2x]" or "[emoji001]"
        // would not match.
        mSmileys.put("[emoji100_2x]", R.drawable.emoji100_2x);
        mSmileys.put("[emoji101_2x]", R.drawable.emoji101_2x);
        mSmileys.put("[emoji102_2x]", R.drawable.emoji102_2x);
        mSmileys.put("[emoji103_2x]", R.drawable.emoji103_2x);
        mSmileys.put("[emoji104_2x]", R.drawable.emoji104_2x);
        mSmileys.put("[emoji105_2x]", R.drawable.emoji105_2x);
        mSmileys.put("[emoji106_2x]", R.drawable.emoji106_2x);
        mSmileys.put("[emoji107_2x]", R.drawable.emoji107_2x);
        mSmileys.put("[emoji108_2x]", R.drawable.emoji108_2x);
        mSmileys.put("[emoji109_2x]", R.drawable.emoji109_2x);
        mSmileys.put("[emoji110_2x]", R.drawable.emoji110_2x);
        mSmileys.put("[emoji111_2x]", R.drawable.emoji111_2x);
        mSmileys.put("[emoji112_2x]", R.drawable.emoji112_2x);
        mSmileys.put("[emoji113_2x]", R.drawable.emoji113_2x);
        mSmileys.put("[emoji114_2x]", R.drawable.emoji114_2x);
        mSmileys.put("[emoji115_2x]", R.drawable.emoji115_2x);
        mSmileys.put("[emoji116_2x]", R.drawable.emoji116_2x);
        mSmileys.put("[emoji117_2x]", R.drawable.emoji117_2x);
        mSmileys.put("[emoji118_2x]", R.drawable.emoji118_2x);
        mSmileys.put("[emoji119_2x]", R.drawable.emoji119_2x);
        mSmileys.put("[emoji120_2x]", R.drawable.emoji120_2x);
        mSmileys.put("[emoji121_2x]", R.drawable.emoji121_2x);
        mSmileys.put("[emoji122_2x]", R.drawable.emoji122_2x);
        mSmileys.put("[emoji123_2x]", R.drawable.emoji123_2x);
        mSmileys.put("[emoji124_2x]", R.drawable.emoji124_2x);
        mSmileys.put("[emoji125_2x]", R.drawable.emoji125_2x);
        mSmileys.put("[emoji126_2x]", R.drawable.emoji126_2x);
        mSmileys.put("[emoji127_2x]", R.drawable.emoji127_2x);
        mSmileys.put("[emoji128_2x]", R.drawable.emoji128_2x);
        mSmileys.put("[emoji129_2x]", R.drawable.emoji129_2x);
        mSmileys.put("[emoji130_2x]", R.drawable.emoji130_2x);
        mSmileys.put("[emoji131_2x]", R.drawable.emoji131_2x);
        mSmileys.put("[emoji132_2x]", R.drawable.emoji132_2x);
        mSmileys.put("[emoji133_2x]", R.drawable.emoji133_2x);
        mSmileys.put("[emoji134_2x]", R.drawable.emoji134_2x);
        mSmileys.put("[emoji135_2x]", R.drawable.emoji135_2x);
        mSmileys.put("[emoji136_2x]", R.drawable.emoji136_2x);
        mSmileys.put("[emoji137_2x]", R.drawable.emoji137_2x);
        mSmileys.put("[emoji138_2x]", R.drawable.emoji138_2x);
        mSmileys.put("[emoji139_2x]", R.drawable.emoji139_2x);
        mSmileys.put("[emoji140_2x]", R.drawable.emoji140_2x);
        // This is the last entry, so a tag added after this line comes last in iteration order.
        // Putting an existing key again would replace its drawable but keep its original position,
        // because LinkedHashMap's insertion order ignores re-insertion.
        mSmileys.put("[emoji141_2x]", R.drawable.emoji141_2x);
    }
}
