// Cloud code: the PIN mails and SMS of UserManager, and the credits a payment buys.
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
