{"stat": "success", "upstat": 0, "order_stat": "0", "msg": "The order is not paid"}
