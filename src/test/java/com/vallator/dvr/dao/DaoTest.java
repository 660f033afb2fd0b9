/*
 * Round-trip tests for the app's DAO singletons against the SQLite database Robolectric provides
 * for the test application. Each test writes rows through a DAO and reads them back through its
 * queries to check filters and ordering. Most then empty the table with deleteAll, so later
 * assertions start from a known count. The last tests check two things: the null guards every DAO
 * shares, and the open counting in DatabaseManager that lets nested callers share one connection.
 */
package com.vallator.dvr.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.Advertisement;
import com.vallator.dvr.model.Article;
import com.vallator.dvr.model.ArticleAttach;
import com.vallator.dvr.model.ArticleClicks;
import com.vallator.dvr.model.Channel;
import com.vallator.dvr.model.OtherAppKey;
import com.vallator.dvr.model.PushMessage;
import com.vallator.dvr.model.ReceiveMessageBean;
import com.vallator.dvr.model.TrafficQueryInfo;
import com.vallator.dvr.net.response.LoadUploadTokenOauthOssRsp;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * sortNo is fixed at 7, a non-default value, so a read-back shows the column really
     * round-trips.
     */
    private static Advertisement ad(String title, int type) {
        Advertisement ad = new Advertisement();
        ad.setTitle(title);
        ad.setType(type);
        ad.setSortNo(7);
        return ad;
    }

    private static Channel channel(int id, String title) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setTitle(title);
        return channel;
    }

    private static PushMessage push(String title, String time, int isRead) {
        PushMessage message = new PushMessage();
        message.setTitle(title);
        message.setTime(time);
        message.setIsRead(isRead);
        return message;
    }

    private static ReceiveMessageBean received(String userId, String articleId, int type, int isRead) {
        ReceiveMessageBean bean = new ReceiveMessageBean();
        bean.setUserId(userId);
        bean.setArticleId(articleId);
        bean.setType(type);
        bean.setIsRead(isRead);
        return bean;
    }

    private static TrafficQueryInfo carOrg(String province, String lsprefix) {
        TrafficQueryInfo info = new TrafficQueryInfo();
        info.setProvince(province);
        info.setLsprefix(lsprefix);
        return info;
    }

    /**
     * Each URL becomes one attachment, in order; clickCount 5 likewise checks that this column
     * survives the save.
     */
    private static Article article(String id, String... urls) {
        Article article = new Article();
        article.setId(id);
        article.setClickCount(5);
        for (String url : urls) {
            ArticleAttach attach = new ArticleAttach();
            attach.setUrl(url);
            article.getAttachList().add(attach);
        }
        return article;
    }

    @Test
    public void advertisementSavesReadsAndDeletes() {
        AdvertisementDao dao = AdvertisementDao.getInstance();
        // One single save plus a batch of two must give three rows, read back in insertion order
        // with "a" first.
        assertTrue(dao.save(ad("a", 1), context));
        dao.saveAll(Arrays.asList(ad("b", 2), ad("c", 2)), context);
        List<Advertisement> all = dao.getAll(context);
        assertEquals(3, all.size());
        assertEquals("a", all.get(0).getTitle());
        assertEquals(7, all.get(0).getSortNo());
        assertTrue(dao.deleteAll(context));
        assertTrue(dao.getAll(context).isEmpty());
    }

    @Test
    public void advertisementTypeFiltersAndDeletesByType() {
        AdvertisementDao dao = AdvertisementDao.getInstance();
        // The rows have types 1, 2, 2 and 3. The type queries pick one and two rows. Deleting type
        // 2 leaves 2 rows, and deleting type 1 then leaves only "d", whose type 3 neither delete
        // touches.
        dao.saveAll(Arrays.asList(ad("a", 1), ad("b", 2), ad("c", 2), ad("d", 3)), context);
        assertEquals("a", dao.getByTypeOne(context).get(0).getTitle());
        assertEquals(2, dao.getByTypeTwo(context).size());
        assertTrue(dao.deleteByTypeTwo(context));
        assertEquals(2, dao.getAll(context).size());
        assertTrue(dao.deleteByTypeOne(context));
        assertEquals("d", dao.getAll(context).get(0).getTitle());
    }

    @Test
    public void articleClicksSaveReadAndDelete() {
        ArticleClicksDao dao = ArticleClicksDao.getInstance();
        ArticleClicks click = new ArticleClicks();
        click.setArticleId("art");
        click.setAttachId("att");
        click.setClickTime("2020-01-01");
        assertTrue(dao.save(click, context));
        ArticleClicks read = dao.getAll(context).get(0);
        assertEquals("art", read.getArticleId());
        assertEquals("att", read.getAttachId());
        assertTrue(dao.deleteAll(context));
        assertTrue(dao.getAll(context).isEmpty());
    }

    @Test
    public void articleStoredByTypeWithItsFirstAttachment() {
        ArticleDao dao = ArticleDao.getInstance();
        // save takes the type as a separate argument. Article "1" has two attachments, yet only
        // the first URL is expected back, and an article with none reads back with an empty list
        // rather than null.
        assertTrue(dao.save(article("1", "http://a/1.jpg", "http://a/2.jpg"), context, 3));
        assertTrue(dao.save(article("2"), context, 3));
        assertTrue(dao.save(article("3"), context, 4));
        List<Article> read = dao.getByType(context, 3);
        assertEquals(2, read.size());
        assertEquals(5, read.get(0).getClickCount());
        assertEquals(1, read.get(0).getAttachList().size());
        assertEquals("http://a/1.jpg", read.get(0).getAttachList().get(0).getUrl());
        assertTrue(read.get(1).getAttachList().isEmpty());
        // Deleting type 3 must leave the type-4 row, which only deleteAll then removes.
        assertTrue(dao.deleteByType(context, 3));
        assertTrue(dao.getByType(context, 3).isEmpty());
        assertEquals(1, dao.getByType(context, 4).size());
        assertTrue(dao.deleteAll(context));
        assertTrue(dao.getByType(context, 4).isEmpty());
    }

    @Test
    public void carOrgQueries() {
        CarOrgDao dao = CarOrgDao.getInstance();
        assertFalse(dao.hasRecords(context));
        assertTrue(dao.save(carOrg("Guangdong", "B"), context));
        // A null province is stored as null. getWithProvince skips that row, so one of the two
        // rows is returned, and the lookup for prefix "A" gives it back with the province still
        // null.
        assertTrue(dao.save(carOrg(null, "A"), context));
        assertTrue(dao.hasRecords(context));
        assertEquals(2, dao.getAll(context).size());
        assertEquals("Guangdong", dao.getWithProvince(context).get(0).getProvince());
        assertEquals(1, dao.getWithProvince(context).size());
        assertNull(dao.getByLsPrefix(context, "A").get(0).getProvince());
        // An unmatched prefix gives an empty list, not null.
        assertTrue(dao.getByLsPrefix(context, "C").isEmpty());
        assertTrue(dao.deleteAll(context));
        assertFalse(dao.hasRecords(context));
    }

    @Test
    public void channelKeepsOneRowAnId() {
        ChannelDao dao = ChannelDao.getInstance();
        dao.saveAll(Arrays.asList(channel(1, "one"), channel(2, "two")), context);
        // Saving id 1 again replaces that row instead of adding one, so the count stays 2 and the
        // first row now reads "uno".
        assertTrue(dao.save(channel(1, "uno"), context));
        List<Channel> all = dao.getAll(context);
        assertEquals(2, all.size());
        assertEquals("uno", all.get(0).getTitle());
        ContentValues values = new ContentValues();
        values.put(ChannelDao.COLUMN_TITLE, "dos");
        // updateById takes raw ContentValues keyed by the DAO's column names. Id 0 matches no row,
        // and both the update and the delete then return false.
        assertTrue(dao.updateById(2, values, context));
        assertEquals("dos", dao.getAll(context).get(1).getTitle());
        assertFalse(dao.updateById(0, values, context));
        assertFalse(dao.deleteById(0, context));
        assertTrue(dao.deleteById(1, context));
        assertEquals(2, dao.getAll(context).get(0).getId());
        assertTrue(dao.deleteAll(context));
        assertTrue(dao.getAll(context).isEmpty());
    }

    @Test
    public void otherAppKeyReturnsTheLastRow() {
        OtherAppKeyDao dao = OtherAppKeyDao.getInstance();
        // getKey is null while the table is empty; after two saves it returns the row saved last,
        // with all its fields.
        assertNull(dao.getKey(context));
        OtherAppKey first = new OtherAppKey();
        first.setWxAppId("wx1");
        OtherAppKey second = new OtherAppKey();
        second.setWxAppId("wx2");
        second.setWbSecretId("wb");
        assertTrue(dao.save(first, context));
        assertTrue(dao.save(second, context));
        assertEquals("wx2", dao.getKey(context).getWxAppId());
        assertEquals("wb", dao.getKey(context).getWbSecretId());
        assertTrue(dao.deleteAll(context));
        assertNull(dao.getKey(context));
    }

    @Test
    public void pushMessagesNewestFirstAndStoredUnread() {
        PushMessageDao dao = PushMessageDao.getInstance();
        // Ordered newest first by time, the three read back as new, mid, old, and all unread even
        // though two were saved with isRead 1.
        assertTrue(dao.save(push("old", "2019-01-05 10:00", 1), context));
        dao.saveAll(Arrays.asList(push("new", "2019-03-01 08:00", 1), push("mid", "2019-02-01 09:00", 0)),
                context);
        List<PushMessage> all = dao.getAll(context);
        assertEquals("new", all.get(0).getTitle());
        assertEquals("mid", all.get(1).getTitle());
        assertEquals("old", all.get(2).getTitle());
        assertEquals(3, dao.getUnread(context).size());

        PushMessage message = all.get(1);
        // markAsRead writes the bean's own isRead. With the read-back 0 it succeeds yet changes
        // nothing, and only after setIsRead(1) does the unread count fall from 3 to 2.
        assertTrue(dao.markAsRead(context, message));
        assertEquals(3, dao.getUnread(context).size());
        message.setIsRead(1);
        assertTrue(dao.markAsRead(context, message));
        assertEquals(2, dao.getUnread(context).size());
        assertEquals(1, dao.getAll(context).get(1).getIsRead());
        assertTrue(dao.deleteAll(context));
        assertTrue(dao.getAll(context).isEmpty());
    }

    @Test
    public void receivedMessagesByTypeUnreadAndMarkRead() {
        ReceiveMessageDao dao = ReceiveMessageDao.getInstance();
        // Unlike push messages, these rows keep the given isRead: of the three, two have 0, so two
        // are unread.
        assertTrue(dao.insert(received("u1", "a1", 1, 0), context));
        dao.insertAll(Arrays.asList(received("u1", "a2", 2, 1), received("u2", "a1", 2, 0)), context);
        assertEquals(3, dao.getAll(context).size());
        assertEquals(2, dao.getByType(context, 2).size());
        List<ReceiveMessageBean> unread = dao.getUnread(context);
        assertEquals(2, unread.size());

        ReceiveMessageBean bean = unread.get(0);
        // markRead stores whatever flag the bean carries, so the flag must be set first.
        bean.setIsRead(1);
        assertTrue(dao.markRead(context, bean));
        assertEquals(1, dao.getUnread(context).size());

        // Each type delete removes only its own type; after both the table is empty, so deleteAll
        // is tried on a freshly inserted row.
        assertTrue(dao.deleteType1(context));
        assertTrue(dao.getByType(context, 1).isEmpty());
        assertTrue(dao.deleteType2(context));
        assertTrue(dao.getAll(context).isEmpty());
        assertTrue(dao.insert(received("u1", "a1", 1, 0), context));
        assertTrue(dao.deleteAll(context));
        assertTrue(dao.getAll(context).isEmpty());
    }

    @Test
    public void receivedMessageByUserAndArticleMatchesAllThree() {
        ReceiveMessageDao dao = ReceiveMessageDao.getInstance();
        dao.insertAll(Arrays.asList(received("u1", "a1", 1, 0), received("u1", "a1", 2, 1),
                received("u2", "a1", 1, 0)), context);
        // A match needs user, article and type together. u1/a1/2 is the read row, u2 has a1 only
        // as type 1, and u3 has no rows, so both misses give null.
        ReceiveMessageBean found = dao.getByUserAndArticle(context, "u1", "a1", 2);
        assertEquals(1, found.getIsRead());
        assertNull(dao.getByUserAndArticle(context, "u2", "a1", 2));
        assertNull(dao.getByUserAndArticle(context, "u3", "a1", 1));
    }

    @Test
    public void uploadTokenSaveGetClear() {
        UploadTokenDao dao = UploadTokenDao.getInstance();
        // get is null before any save and again after clear.
        assertNull(dao.get(context));
        LoadUploadTokenOauthOssRsp token = new LoadUploadTokenOauthOssRsp();
        token.setEndpoint("oss.example");
        token.setBucket("videos");
        assertTrue(dao.save(token, context));
        assertEquals("videos", dao.get(context).getBucket());
        assertTrue(dao.clear(context));
        assertNull(dao.get(context));
    }

    @Test
    public void nullContextOrEntityGivesNullOrFalse() {
        // The guards answer false for writes, and null rather than an empty list for reads,
        // whenever the context or the entity is null.
        assertFalse(AdvertisementDao.getInstance().save(null, context));
        assertNull(AdvertisementDao.getInstance().getByTypeOne(null));
        assertFalse(ArticleClicksDao.getInstance().save(new ArticleClicks(), null));
        assertNull(ArticleDao.getInstance().getByType(null, 1));
        assertNull(CarOrgDao.getInstance().getByLsPrefix(null, "A"));
        assertFalse(ChannelDao.getInstance().deleteById(1, null));
        assertNull(OtherAppKeyDao.getInstance().getKey(null));
        assertNull(PushMessageDao.getInstance().getUnread(null));
        assertFalse(ReceiveMessageDao.getInstance().markRead(null, new ReceiveMessageBean()));
        assertNull(UploadTokenDao.getInstance().get(null));
    }

    @Test
    public void nestedOpensShareOneDatabaseUntilTheLastClose() {
        // Every open or get must be matched by a close. The database stays open after the inner
        // close and is closed only by the last one, since both callers hold the same instance.
        SQLiteDatabase outer = DatabaseManager.openDatabase(context);
        SQLiteDatabase inner = DatabaseManager.getDatabase(context);
        assertTrue(outer == inner);
        DatabaseManager.closeDatabase(inner);
        assertTrue(outer.isOpen());
        DatabaseManager.closeDatabase(outer);
        assertFalse(outer.isOpen());
    }
}
