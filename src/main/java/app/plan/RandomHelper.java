package app.plan;

import com.velretra.tool.autoclick.AutoApplication;

import java.util.Random;

/**
 * 随机工具类
 * <p>
 * 提供随机数生成功能。
 * 采用单例模式，确保全局使用同一个随机数生成器。
 *
 */
public class RandomHelper {
    public static volatile RandomHelper instance;
    public Random random;

    public RandomHelper() {
        this.random = new Random();
    }

    /**
     * 获取随机工具类单例
     *
     * @return 随机工具类实例
     */
    public static RandomHelper getInstance() {
        if (instance == null) {
            synchronized (RandomHelper.class) {
                if (instance == null) {
                    instance = new RandomHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 生成随机整数（带负号）
     * <p>
     * 50%概率返回负数。
     * </p>
     *
     * @param bound 随机数上限（不包含）
     * @return 随机整数，范围为 (-bound, bound)
     */
    public int nextInt(int bound) {
        return nextIntWithSign(bound, true);
    }

    /**
     * 生成随机整数
     * <p>
     * 根据allowNegative参数决定是否允许负数。
     * 不允许负数时，范围在[0, bound)内。
     * 允许负数时，50%概率返回负数，范围在(-bound, bound)内。
     * </p>
     *
     * @param bound         随机数上限（不包含）
     * @param allowNegative 是否允许负数
     * @return 随机整数
     */
    public int nextIntWithSign(int bound, boolean allowNegative) {
        // bound must be positive, or Random.nextInt throws IllegalArgumentException.
        ensureRandom();
        if (allowNegative) {
            // 50%概率返回负数
            if (random.nextInt(2) == 0) {
                // 0 can come from either branch, so it is twice as likely as any other value;
                // bound 3 gives 0 with probability 1/3 and each of -2, -1, 1, 2 with 1/6.
                return random.nextInt(bound) * -1;
            }
            return random.nextInt(bound);
        }
        return random.nextInt(bound);
    }

    /**
     * 生成随机长整数
     * <p>
     * 在指定范围内随机生成长整数。
     * </p>
     *
     * @param min 范围下限
     * @param max 范围上限
     * @return 随机长整数，范围为 [min, max)
     */
    public long nextLong(long min, long max) {
        ensureRandom();
        // The span is scaled as a double; min 100, max 200 gives 100 to 199, and max equal to min
        // returns min.
        double range = max - min;
        long offset = (long) (random.nextDouble() * range);
        return min + offset;
    }

    /**
     * 生成随机屏幕坐标
     * <p>
     * 在屏幕宽度和高度范围内随机生成X、Y坐标。
     * </p>
     *
     * @return 包含X、Y坐标的数组，索引0为X，索引1为Y
     */
    public int[] nextScreenPoint() {
        ensureRandom();
        int[] point = new int[2];
        // Screen width and height must be positive; results fall in [0, width) and [0, height).
        point[0] = random.nextInt(AutoApplication.getInstance().getScreenWidth()); // X坐标
        point[1] = random.nextInt(AutoApplication.getInstance().getScreenHeight()); // Y坐标
        return point;
    }

    /**
     * 确保随机数生成器已初始化
     */
    public final void ensureRandom() {
        // random is a public, non-final field and can be set to null, so each method re-creates it
        // first.
        if (random == null) {
            random = new Random();
        }
    }
}
