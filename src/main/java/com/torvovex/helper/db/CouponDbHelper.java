/*
 * Stores chat-style coupon messages as LiveCouponInfo rows, plus red packet records, in a local
 * xUtils database behind a lazily created singleton. Every method that touches the database takes
 * one fair ReentrantLock, so calls from different threads run one at a time in arrival order. Each
 * of them catches DbException and logs it, then returns null, 0 or nothing. toInfo and toModel are
 * static and never touch the database: they convert between the message model and its row by
 * packing each message type's payload into one JSON data column and unpacking it again.
 */
package com.torvovex.helper.db;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.LiveCouponModel;
import com.torvovex.helper.network.data.StrategyModel;
import com.torvovex.helper.network.http.AiFindCommandResponse;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CouponDbHelper {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile CouponDbHelper instance;

    private final DbManager db;

    private ReentrantLock lock;

    private CouponDbHelper() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("yq.db")
                .setDbVersion(5);
        daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

            }
        });
        db = x.getDb(daoConfig);
        // Fair mode grants the lock to waiting threads in the order they asked.
        lock = new ReentrantLock(true);
    }

    public static CouponDbHelper getInstance() {
        if (instance == null) {
            synchronized (CouponDbHelper.class) {
                if (instance == null) {
                    instance = new CouponDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * orderBy with true sorts by id descending, so when several rows share a msg_id the newest one
     * is returned. Returns null both when nothing matches and when the query fails.
     */
    public LiveCouponInfo findByMsgId(String msgId) {
        try {
            lock.lock();

            return db.selector(LiveCouponInfo.class)
                    .where("msg_id", "=", msgId)
                    .orderBy("id", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Newest first; offset 20 and pageSize 10 give the 21st to 30th newest rows.
     */
    public List<LiveCouponInfo> findPage(int offset, int pageSize) {
        try {
            lock.lock();

            return db.selector(LiveCouponInfo.class)
                    .orderBy("id", true)
                    .offset(offset)
                    .limit(pageSize)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.unlock();
        }
    }

    public List<LiveCouponInfo> findAll() {
        try {
            lock.lock();

            return db.selector(LiveCouponInfo.class)
                    .orderBy("id", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns 0 on failure, which looks the same as an empty table; the ordering does not change
     * the count.
     */
    public long count() {
        try {
            lock.lock();

            return db.selector(LiveCouponInfo.class)
                    .orderBy("id", true)
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Inserts each row and binds its generated id back to it while holding the lock for the whole
     * loop. The first failure stops the loop and leaves earlier rows saved, and a null list throws
     * from the for-each.
     */
    public void saveAll(List<LiveCouponInfo> list) {
        try {
            lock.lock();

            for (LiveCouponInfo item : list) {
                db.saveBindingId(item);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void save(LiveCouponInfo bean) {
        try {
            lock.lock();

            db.saveBindingId(bean);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * createTime is always the current time, and msgId is set only when non-empty. Type 1
     * serializes data; types 0 and 2 store content, wrapped as JSON when contentType is 2 or 3;
     * types 201, 202 and 203 serialize coupons, strategy or command; any other type leaves data
     * unset. For example, type 2 with contentType 3 and content hi stores a JSON object holding
     * content hi and contentType 3.
     */
    public static LiveCouponInfo toInfo(LiveCouponModel model) {
        LiveCouponInfo info = new LiveCouponInfo();
        if (!TextUtils.isEmpty(model.getMsgid())) {
            info.setMsgId(model.getMsgid());
        }
        info.setMsgType(model.getMsgtype());
        info.setCreateTime(System.currentTimeMillis());
        if (model.getMsgtype() == 1) {
            info.setData(AppGlobals.getGson().toJson(model.getData()));
        } else if (model.getMsgtype() == 2 || model.getMsgtype() == 0) {
            String content = model.getContent();
            if (model.contentType == 2) {
                Map<String, Object> wrapper = new HashMap<>();
                wrapper.put("content", content);
                wrapper.put("contentType", 2);
                // keywordPair.first is stored as the key code and second as the word, and toModel
                // rebuilds the pair in that same order; for contentType 2 keywordPair must not be
                // null.
                wrapper.put("contentShareWord", model.keywordPair.second);
                wrapper.put("contentShareKeyCode", model.keywordPair.first);
                content = AppGlobals.getGson().toJson(wrapper);
            } else if (model.contentType == 3) {
                Map<String, Object> wrapper = new HashMap<>();
                wrapper.put("content", content);
                wrapper.put("contentType", 3);
                content = AppGlobals.getGson().toJson(wrapper);
            }
            info.setData(content);
        } else if (model.getMsgtype() == 201) {
            info.setData(AppGlobals.getGson().toJson(model.coupons));
        } else if (model.getMsgtype() == 202) {
            info.setData(AppGlobals.getGson().toJson(model.strategy));
        } else if (model.getMsgtype() == 203) {
            info.setData(AppGlobals.getGson().toJson(model.command));
        }

        info.setDirect(model.getDirect());
        return info;
    }

    /**
     * Reverses toInfo, taking createTime from the row rather than the clock.
     */
    public static LiveCouponModel toModel(LiveCouponInfo info) {
        LiveCouponModel model = new LiveCouponModel();
        model.setMsgid(info.getMsgId());
        model.setDirect(info.getDirect());
        model.setMsgtype(info.getMsgType());
        model.setCreateTime(info.getCreateTime());

        if (model.getMsgtype() == 1) {
            model.setData(AppGlobals.getGson().fromJson(info.getData(), LiveCouponModel.LiveCouponData.class));
        }else if (model.getMsgtype() == 201) {
            model.coupons = AppGlobals.getGson().fromJson(info.getData(), new TypeToken<List<CouponModel>>() {
            }.getType());
        }else if (model.getMsgtype() == 202) {
            model.strategy = AppGlobals.getGson().fromJson(info.getData(), StrategyModel.class);
        }else if (model.getMsgtype() == 203) {
            model.command = AppGlobals.getGson().fromJson(info.getData(), AiFindCommandResponse.CommandModel.class);
        } else if (model.getMsgtype() == 2 || model.getMsgtype() == 0) {
            String content = info.getData();
            model.setContent(content);
            // The raw data is set first. If it parses as a JSON object, contentType is read (0
            // when absent), and for 2 or 3 the content is replaced by the inner value. A JSON
            // object without contentType therefore keeps its raw text with contentType 0.
            try {
                JSONObject json = new JSONObject(content);
                model.contentType = json.optInt("contentType");
                if (model.contentType == 2) {
                    model.setContent(json.optString("content"));
                    String shareWord = json.optString("contentShareWord");
                    int shareKeyCode = json.optInt("contentShareKeyCode");
                    model.keywordPair = new Pair<>(shareKeyCode, shareWord);
                } else if (model.contentType == 3) {
                    model.setContent(json.optString("content"));
                }
            } catch (Throwable e) {
                // plain text content: keep the raw data
            }
        }
        return model;
    }


    public void deleteByMsgId(String msgId) {
        try {
            lock.lock();

            // Only the first matching row is deleted, with no ordering applied; no match deletes
            // nothing.
            LiveCouponInfo info = db.selector(LiveCouponInfo.class)
                    .where("msg_id", "=", msgId)
                    .findFirst();
            if (info != null) {
                db.delete(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void delete(LiveCouponInfo info) {
        try {
            lock.lock();
            db.delete(info);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes the lock through findByMsgId, and a failed query reads as false.
     */
    public boolean existsByMsgId(String msgId) {
        return findByMsgId(msgId) != null;
    }


    /**
     * @param bean 根据type、type_name、num和page_num查询
     */
    public RedPacketInfo findRedPacket(RedPacketInfo bean) {
        // Returns the first row matching all four fields, or null; a match is logged with its id
        // and fields.
        try {
            lock.lock();
            RedPacketInfo info = db.selector(RedPacketInfo.class)
                    .where(RedPacketInfo.TYPE, "=", bean.getType())
                    .and(RedPacketInfo.TYPE_NAME, "=", bean.getType_name())
                    .and(RedPacketInfo.NUM, "=", bean.getNum())
                    .and(RedPacketInfo.PAGE_NUM, "=", bean.getPage_num())
                    .findFirst();
            if (info != null) {
                LogUtils.log("红包信息：", "id:" + info.getId() + ",getNum" + info.getNum() + ",getPage_num" + info.getPage_num()
                        + ",getType:" + info.getType() + ",Type_name:" + info.getType_name());
            }
            return info;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Inserts a new row on every call without checking for an existing match, and logs the result
     * of saveBindingId.
     */
    public void saveRedPacket(RedPacketInfo bean) {
        try {
            lock.lock();
            LogUtils.log("红包信息：", "" + db.saveBindingId(bean));
        } catch (DbException e) {
            LogUtils.log("红包信息：", "" + e.getMessage());
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Deletes every row in the red packet table.
     */
    public void clearRedPackets() {
        try {
            lock.lock();

            db.delete(RedPacketInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }
}
