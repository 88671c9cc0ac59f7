<html><body style="margin:0"><a href="https://news.example/ads"><div style="background:#0a3d91;color:#fff;text-align:center;padding:8px">World Cup fantasy league - play now</div></a></body></html>
