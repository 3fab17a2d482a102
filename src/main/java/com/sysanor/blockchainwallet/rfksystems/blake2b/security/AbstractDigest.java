package com.sysanor.blockchainwallet.rfksystems.blake2b.security;

import com.sysanor.blockchainwallet.rfksystems.blake2b.Blake2b;

import java.security.MessageDigest;

/**
 * JCE聚合类，用于计算哈希值
 *
 */
abstract class AbstractDigest extends MessageDigest {

    /**
     * 哈希实例
     */
    Blake2b instance;

    /**
     * 构造 JCE 聚合
     *
     * @param algorithm      支持的算法类型
     * @param algorithmState 哈希实例
     */
    AbstractDigest(String algorithm, Blake2b algorithmState) {
        super(algorithm);

        this.instance = algorithmState;
    }

    /**
     * 使用指定的字节更新
     *
     * @param b 输入
     */
    @Override
    protected void engineUpdate(byte b) {
        instance.update(b);
    }

    /**
     * 更新块
     *
     * @param input  输入
     * @param offset 偏移
     * @param len    长度
     */
    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        instance.update(input, offset, len);
    }

    /**
     * 完成哈希计算
     *
     * @return 哈希结果
     */
    @Override
    protected byte[] engineDigest() {
        // The output buffer is sized by the instance, so each subclass's digest length decides how
        // long the returned array is.
        byte[] tmp = new byte[instance.getDigestSize()];
        instance.digest(tmp, 0);
        return tmp;
    }

    /**
     * 重置和清理状态
     */
    @Override
    protected void engineReset() {
        // Reset also clears key and salt, so a reset digest keeps neither and does more than
        // restart the hash.
        instance.clearKey();
        instance.clearSalt();
        instance.reset();
    }
}
