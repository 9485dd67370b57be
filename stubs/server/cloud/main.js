// Cloud code: the PIN mails and SMS of UserManager, the credits a payment buys, and the
// notifications and pushes of SOS alerts, messages, requests, comments and promotions.
const fs = require('fs');
const path = require('path');

// No mail or SMS host here: each message is appended as one JSON line to the outbox.
const outbox = path.join(process.cwd(), 'outbox.jsonl');

function send(channel, to, text) {
  fs.appendFileSync(outbox, JSON.stringify({ channel, to, text, date: new Date().toISOString() }) + '\n');
}

function pinText(pin) {
  return `Your PIN: ${pin}`;
}

Parse.Cloud.define('sendConfirmMail', req => {
  const { email, password } = req.params;
  if (!email) throw new Parse.Error(Parse.Error.EMAIL_MISSING, 'email is required');
  send('mail', email, pinText(password));
  return 'ok';
});

// Sets the user's password to the new PIN, then mails it.
Parse.Cloud.define('resetPasswordByMail', async req => {
  const { email, password } = req.params;
  const user = await new Parse.Query(Parse.User).equalTo('email', email).first({ useMasterKey: true });
  if (!user) throw new Parse.Error(Parse.Error.EMAIL_NOT_FOUND, 'No user with this email');
  user.setPassword(String(password));
  await user.save(null, { useMasterKey: true });
  send('mail', email, pinText(password));
  return 'ok';
});

Parse.Cloud.define('sendConfirmSMS', req => {
  const { phone, country_code, password } = req.params;
  if (!phone) throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'phone is required');
  const prefix = country_code ? '+' + String(country_code).replace(/^\+/, '') : '';
  // SmsReceiver reads only an SMS with this word in it, and takes its last four characters as the PIN.
  send('sms', prefix + phone, 'WeAlert. ' + pinText(password));
  return 'ok';
});

// A new payment adds its pack's credits to the buyer's Business_credit row for that business,
// which is created on the first purchase and can be read by the buyer only.
Parse.Cloud.afterSave('Payments', async req => {
  const payment = req.object;
  const user = payment.get('user');
  const business = payment.get('business');
  const pack = payment.get('pack');
  if (req.original || !user || !business || !pack) return;
  const bought = await new Parse.Query(pack.className).get(pack.id, { useMasterKey: true });
  let credit = await new Parse.Query('Business_credit')
    .equalTo('user', user).equalTo('business', business).first({ useMasterKey: true });
  if (!credit) {
    credit = new Parse.Object('Business_credit', { user, business });
    const acl = new Parse.ACL();
    acl.setReadAccess(user, true);
    credit.setACL(acl);
  }
  credit.increment('credit', bought.get('credits') || 0);
  await credit.save(null, { useMasterKey: true });
});

// Notifications: after each save below, a row of the "Notifications" class for each receiver, as
// the app's inbox lists it (type 1 a comment on a post, 2 a contact request, 3 a group join
// request, 4 an SOS, 5 a chat message, 6 a promotion), readable and writable by its receiver only,
// and one push to the receivers' installations (the app saves its installation with the
// logged-in user in "Installation") carrying the fields the app's push receiver reads.
const SOS_CATEGORY = 'gO4xJjsxEM';
const master = { useMasterKey: true };

// Parse Server pushes only to installations with a device token, which no push service hands out
// here: an installation without one gets its installationId as its token.
Parse.Cloud.beforeSave(Parse.Installation, req => {
  if (!req.object.get('deviceToken')) req.object.set('deviceToken', req.object.get('installationId'));
});

async function fetched(object) {
  return object ? object.fetch(master) : undefined;
}

// The users of the receiving Userinfos that have one.
function usersOf(userinfos) {
  return userinfos.map(userinfo => userinfo && userinfo.get('user')).filter(Boolean);
}

// sender: the sender's Userinfo, fetched. Nobody is notified of what they did themselves.
async function notify(receivers, type, sender, fields, push) {
  receivers = receivers.filter(receiver => receiver.id !== sender.get('user').id);
  if (!receivers.length) return;
  await Parse.Object.saveAll(receivers.map(receiver => {
    const row = new Parse.Object('Notifications', {
      receiver, type, readed: false, sender_user: sender.get('user'), sender_userinfo: sender, ...fields,
    });
    const acl = new Parse.ACL();
    acl.setReadAccess(receiver, true);
    acl.setWriteAccess(receiver, true);
    row.setACL(acl);
    return row;
  }), master);
  const where = new Parse.Query(Parse.Installation).containedIn('Installation', receivers);
  await Parse.Push.send({ where, data: { senderId: sender.id, senderName: nameOf(sender), ...push } }, master);
}

function nameOf(userinfo) {
  return userinfo.get('name') || userinfo.get('username') || '';
}

// An SOS alert goes to each accepted contact of its sender, and opens the emergency screen.
Parse.Cloud.afterSave('User_post', async req => {
  const post = req.object;
  if (req.original || !post.get('category') || post.get('category').id !== SOS_CATEGORY) return;
  const sender = await fetched(post.get('userinfo'));
  if (!sender || !sender.get('user')) return;
  const contacts = await new Parse.Query('Users_relations').equalTo('sender', sender).equalTo('state', 1)
    .include('receiver').find(master);
  const photo = sender.get('profile_picture');
  const location = post.get('location');
  const phone = sender.get('phone') || sender.get('phone_');
  await notify(usersOf(contacts.map(relation => relation.get('receiver'))), 4, sender, { post }, {
    notificationType: '4', objectId: post.id, alert: `${nameOf(sender)} ha enviado una alerta SOS`,
    senderUrlPhoto: photo && photo.url(), phone: phone && String(phone),
    location: location && { latitude: location.latitude, longitude: location.longitude },
  });
});

Parse.Cloud.afterSave('Messages', async req => {
  const message = req.object;
  if (req.original) return;
  const [sender, receiver] = [await fetched(message.get('sender')), await fetched(message.get('receiver'))];
  if (!sender || !sender.get('user')) return;
  const chat = message.get('chat');
  await notify(usersOf([receiver]), 5, sender, { chat }, {
    channel: 'sos_chat', chatId: chat && chat.id, title: nameOf(sender), alert: message.get('message'),
  });
});

// A contact request: a relation saved pending, new or asked again.
Parse.Cloud.afterSave('Users_relations', async req => {
  const relation = req.object;
  if (relation.get('state') !== 0 || (req.original && req.original.get('state') === 0)) return;
  const [sender, receiver] = [await fetched(relation.get('sender')), await fetched(relation.get('receiver'))];
  if (!sender || !sender.get('user')) return;
  await notify(usersOf([receiver]), 2, sender, { relation }, {
    channel: 'sos_contact', alert: `${nameOf(sender)} quiere ser tu contacto`,
  });
});

Parse.Cloud.afterSave('User_group_requests', async req => {
  const request = req.object;
  if (req.original || request.get('state')) return;
  const [sender, group] = [await fetched(request.get('sender_userinfo')), await fetched(request.get('group'))];
  if (!sender || !sender.get('user') || !group || !group.get('owner')) return;
  await notify([group.get('owner')], 3, sender, { group }, {
    channel: 'sos_groups', objectId: group.id, alert: `${nameOf(sender)} quiere unirse a ${group.get('name')}`,
  });
});

Parse.Cloud.afterSave('User_comment', async req => {
  const comment = req.object;
  if (req.original) return;
  const [sender, post] = [await fetched(comment.get('userInfo')), await fetched(comment.get('post'))];
  if (!sender || !sender.get('user') || !post || !post.get('user')) return;
  await notify([post.get('user')], 1, sender, { post }, {
    type: 'User_post', objectId: post.id, alert: `${nameOf(sender)} ha comentado tu publicación`,
  });
});

// A promotion goes to the users that the create-promotion screen counts: those whose location is
// within its distance (km) of its location.
Parse.Cloud.afterSave('Business_promo_promoted', async req => {
  const promoted = req.object;
  if (req.original || !promoted.get('location')) return;
  const [business, promo] = [await fetched(promoted.get('business')), await fetched(promoted.get('promo'))];
  if (!business || !business.get('owner') || !promo) return;
  const sender = await new Parse.Query('Userinfo').equalTo('user', business.get('owner')).first(master);
  if (!sender) return;
  const reached = await new Parse.Query('Userinfo')
    .withinKilometers('location', promoted.get('location'), promoted.get('distance') || 0, false).find(master);
  await notify(usersOf(reached), 6, sender, { promo, business }, {
    type: 'Promo', objectId: promo.id, title: business.get('name'), alert: promo.get('name'),
  });
});
